/*
 * Defines the SDK's error type. It extends Throwable directly, not Exception, so catch (Exception)
 * blocks do not catch it.
 */
package com.lordarex.sdk.core.exception;

/*
*
*错误处理类
*
 */
public class XSDKException extends Throwable
{

	private static final long serialVersionUID = 385169738881246318L;

	public XSDKException(){}

	public XSDKException (String message)
    {
        super(message);
    }
}
