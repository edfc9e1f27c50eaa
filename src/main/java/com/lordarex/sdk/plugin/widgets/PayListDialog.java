/*
 * Shows a title-less dialog listing the payment types passed to setData. When a row is tapped, it
 * dismisses itself and then hands the chosen entry to the select listener. The inner adapter reads
 * the same types list for its row count and row contents, so setData must be called before the
 * dialog's view is created. Row views are recycled through a holder kept in the view tag.
 */
package com.lordarex.sdk.plugin.widgets;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.plugin.constants.PayPlatformType;

import java.util.List;

public class PayListDialog extends DialogFragment {
    public static class PayTypeData {
        /**
         * A drawable resource id; getView sets it as the icon's background.
         */
        public int imgID;
        public PayPlatformType typeID;
        public String name;

        public PayTypeData() {
        }

        public PayTypeData(PayPlatformType type, int iconID, String name) {
            imgID = iconID;
            typeID = type;
            this.name = name;
        }
    }

    public interface IPayTypeSelectListener {
        void onSelect(PayTypeData payType);
    }

    private IPayTypeSelectListener onSelectListener;

    private ListView listView;
    private PayTypeListAdapter listAdapter;

    /**
     * Both the adapter and the click handler index into this list by row position.
     */
    private List<PayTypeData> types;

    public void setData(List<PayTypeData> types) {
        this.types = types;
    }

    public void setOnSelectListener(IPayTypeSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the content view is added, as requestWindowFeature requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.x_p_paylist_dialog"), container);

        listView = view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_p_paylist"));

        listAdapter = new PayTypeListAdapter(getActivity());
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry is looked up by the clicked position. The dialog is dismissed before
                // notifying, and with no listener the tap just closes it.
                PayTypeData payType = types.get(position);
                dismiss();

                if (onSelectListener != null) {
                    onSelectListener.onSelect(payType);
                }
            }

        });

        return view;
    }

    /**
     * A non-static inner class, so it reads the dialog's types field directly rather than holding
     * its own copy.
     */
    class PayTypeListAdapter extends BaseAdapter {
        /**
         * Caches the row's two child views so findViewById runs only when a row is first inflated.
         */
        class PayListCache {
            public TextView txtPayTypeName;

            public ImageView imgPayTypeIcon;
        }

        private Context context;

        public PayTypeListAdapter(Context ctx) {
            context = ctx;
        }

        public int getCount() {
            return types.size();
        }

        public Object getItem(int position) {
            return types.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            PayListCache cache;
            // A new row is inflated only when there is no recycled view; a recycled view already
            // carries its holder in its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.x_p_paylist_item"), null);
                cache = new PayListCache();

                cache.txtPayTypeName = convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.x_p_pay_type_name"));
                cache.imgPayTypeIcon = convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.x_p_pay_type_icon"));

                convertView.setTag(cache);
            } else {
                cache = (PayListCache) convertView.getTag();
            }

            PayTypeData currType = types.get(position);

            cache.txtPayTypeName.setText(currType.name);

            // From M onward the two-argument getDrawable is used with no theme; older versions use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cache.imgPayTypeIcon.setBackground(context.getResources().getDrawable(currType.imgID,null));
            } else {
                cache.imgPayTypeIcon.setBackground(context.getResources().getDrawable(currType.imgID));
            }


            return convertView;
        }

    }

}
