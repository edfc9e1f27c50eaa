/*
 * Lists saved accounts so the user can switch to one or delete some. Tapping a row closes the
 * dialog and hands that user to the listener. The remove button toggles isRemoveMode, which
 * getView reads to show or hide a delete icon on each row. Deleting removes the user through
 * DataManager, reloads the whole list from it and notifies the listener with null. The adapter
 * reads the outer users field on every call, so replacing that field and invalidating the adapter
 * is enough to redraw.
 */
package com.lordarex.sdk.widgets;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordarex.sdk.core.utils.DimenUtils;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

import java.util.ArrayList;
import java.util.List;

public class UserListDialog extends DialogFragment {

    /**
     * Starts empty so the adapter's count is zero rather than failing when the no-argument
     * constructor is used.
     */
    private List<SimpleUser> users = new ArrayList<>();

    private ListView listView;

    private UserListAdapter listAdapter;

    private UserAccountChangedListener changeListener;

    /**
     * Shared by the remove button, which flips it, and getView, which reads it for every row.
     */
    private boolean isRemoveMode = false;

    public UserListDialog() {
    }

    /**
     * The list is kept as given and is later replaced by the remove handler; the no-argument
     * constructor, which the system uses to make the dialog again, leaves it empty.
     */
    public UserListDialog(List<SimpleUser> users, UserAccountChangedListener listener) {
        this.users = users;
        changeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content is added, which is why it
        // comes before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(
                ResourceUtils.getResourceID(getActivity(), "R.layout.x_userslist_dialog"),
                container);

        final Button btnRemove = (Button) view
                .findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_userlist_remove"));
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap flips the mode and swaps the button background between the normal
                    // and pressed drawables so it reads as a toggle. Invalidating the adapter then
                    // redraws every row with or without its delete icon.
                    if (isRemoveMode) {
                        isRemoveMode = false;
                        btnRemove.setBackgroundResource(ResourceUtils.getResourceID(getActivity(),
                                "R.drawable.x_userlist_remove"));
                    } else {
                        isRemoveMode = true;
                        btnRemove.setBackgroundResource(ResourceUtils.getResourceID(getActivity(),
                                "R.drawable.x_userlist_remove_pressed"));
                    }
                    listAdapter.notifyDataSetInvalidated();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        listView = view.findViewById(ResourceUtils.getResourceID(getActivity(),
                "R.id.x_userlist"));

        listAdapter = new UserListAdapter(getActivity());
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes users directly because the adapter reads the same list.
                // dismissAllowingStateLoss closes the dialog even if its state has already been
                // saved.
                SimpleUser user = users.get(position);
                dismissAllowingStateLoss();
                if (changeListener != null) {
                    changeListener.onUserChanged(user);
                }
            }
        });

        return view;
    }

    /**
     * Made again by the system (rotation, a restored process), the dialog has neither the
     * caller's list nor its listener, so it closes at once.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (changeListener == null) {
            dismissAllowingStateLoss();
        }
    }

    private View.OnClickListener onRemoveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The row index was stored as the button's tag in getView. After the list is reloaded
            // the rows are renumbered, and the tags are set again when the rows are redrawn.
            int position = (Integer) v.getTag();
            SimpleUser user = users.get(position);
            DataManager.getInstance().removeLoginedUser(getActivity(), user);

            // The field is pointed at the list just loaded, and the adapter reads from it from
            // then on.
            users = DataManager.getInstance()
                    .getAllLoginedUsersWithoutSdk(getActivity());

            listAdapter.notifyDataSetInvalidated();
            
            if (changeListener != null) {
                // Null tells the listener the saved list changed without choosing an account, and
                // the dialog stays open.
                changeListener.onUserChanged(null);
            }
        }
    };

    class UserListAdapter extends BaseAdapter {

        private Context context;

        public UserListAdapter(Context ctx) {
            this.context = ctx;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserListCache cache;

            // Row views are inflated once with no parent and then reused. The holder kept in the
            // tag saves three lookups on each bind.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) SdkManager.getInstance().getApplication()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = vi.inflate(
                        ResourceUtils.getResourceID(context, "R.layout.x_userslist_item"), null);

                cache = new UserListCache();

                cache.txtUsername = convertView.findViewById(ResourceUtils
                        .getResourceID(context, "R.id.x_username"));

                cache.btnRemove = convertView.findViewById(ResourceUtils
                        .getResourceID(context, "R.id.x_del_button"));

                cache.btnCheck = convertView.findViewById(ResourceUtils
                        .getResourceID(context, "R.id.x_curr_user_check"));

                convertView.setTag(cache);
            } else {
                cache = (UserListCache) convertView.getTag();
            }

            SimpleUser user = users.get(position);

            cache.txtUsername.setText(user.getUsername());

            if (user.isCurrSelected()) {
                cache.btnCheck.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so the names stay
                // aligned across rows.
                cache.btnCheck.setVisibility(View.INVISIBLE);
            }

            // The tag and listener are set on every bind because a recycled row may have shown
            // another position before.
            cache.btnRemove.setTag(position);
            cache.btnRemove.setOnClickListener(onRemoveClickListener);

            // With the delete icon shown, the name gets no left padding; otherwise it gets 9 dp,
            // converted to pixels through DimenUtils.
            if (isRemoveMode) {
                cache.btnRemove.setVisibility(View.VISIBLE);
                cache.txtUsername.setPadding(DimenUtils.dp2px(context.getResources(), 0), 0, 0, 0);
            } else {
                cache.btnRemove.setVisibility(View.GONE);
                cache.txtUsername.setPadding(DimenUtils.dp2px(context.getResources(), 9), 0, 0, 0);
            }
            return convertView;
        }

        class UserListCache {
            public TextView txtUsername;

            public ImageView btnRemove;

            public ImageView btnCheck;
        }
    }

    /**
     * Receives the chosen user after a row tap, or null after a deletion.
     */
    public interface UserAccountChangedListener {
        public void onUserChanged(SimpleUser user);
    }
}
