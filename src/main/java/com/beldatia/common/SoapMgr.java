/*
 * Runs one SOAP request per instance on a background thread and reports the outcome through two
 * MyHandler objects. The internal handler dismisses this request's progress dialog and, on
 * failure, shows an alert. The caller's handler gets MSG_SUCCESS, or a MSG_FAILED message carrying
 * an "info" text. Each public constructor fills in the namespace and URL from MyApplication when
 * they are null, then calls init, which builds the dialog and internal handler and calls execute,
 * so creating an instance already starts the call. On success the response body is stored on the
 * instance before any message goes out, and the caller reads it back through
 * getServiceBackSoapObject, so it must keep a reference to this instance.
 */
package com.beldatia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;

/**
 * web service 统一管理调用
 * 
 */
public class SoapMgr {
	private static String TAG = "SoapMgr";

	private static SoapMgr instance = null;// 单例模式 全局唯一
	private  String nameSpace;// nameSpace
	private  String url;//WEB服务的基本地址
	private  String methodName;// 调用服务的方法名
	private  SoapObject parameter;// 传递过去的参数
	private MyHandler mHandler;
	private MyHandler handler;
	/**
	 * Static, so it points at the dialog of the most recently started request that showed one;
	 * mDialog keeps this request's own dialog for dismissal.
	 */
	public static ProgressDialog progressDialog;
	private ProgressDialog mDialog;// 本次请求显示的加载框
	private boolean showdialog=true;
	private boolean neededfinish=false;
	
	/**
	 * Null until a call returns a SoapObject body; it is set from the worker thread.
	 */
	private SoapObject serviceBackSoapObject;

	private SoapMgr() {
	}

	/**
	 * Starts the request at once with no error alert; a null nameSpace or url falls back to
	 * MyApplication's NAMESPACE or URL.
	 */
	public SoapMgr(final Context context, String nameSpace, String url,
            String methodName, SoapObject parameter, final MyHandler handler,
            final boolean showdialog) {
	    if (nameSpace != null) {
            this.nameSpace = nameSpace;
        } else {
            this.nameSpace = MyApplication.getInstance().NAMESPACE;
        }
        
        if (url != null) {
            this.url = url;
        } else {
            this.url = MyApplication.getInstance().URL;
        }
        
        this.showdialog = showdialog;
        this.methodName = methodName;
        this.parameter = parameter;
        this.handler = handler;
        
		init(context, nameSpace, url, methodName, parameter, handler, showdialog,
				false);
	}


	/**
	 * Same as above, but showErrorDialog decides whether failures also pop up an alert with the
	 * info text.
	 */
	public SoapMgr(final Context context, String nameSpace, String url,
            String methodName, SoapObject parameter, final MyHandler handler,
            final boolean showdialog, final boolean showErrorDialog) {
        if (nameSpace != null) {
            this.nameSpace = nameSpace;
        } else {
            this.nameSpace = MyApplication.getInstance().NAMESPACE;
        }
        
        if (url != null) {
            this.url = url;
        } else {
            this.url = MyApplication.getInstance().URL;
        }
        
        this.showdialog = showdialog;
        this.methodName = methodName;
        this.parameter = parameter;
        this.handler = handler;

	    init(context, nameSpace, url, methodName, parameter, handler, showdialog,
				showErrorDialog);
	}

	/**
	 * Like the eight-argument form, and also records neededfinish.
	 */
	public SoapMgr(final Context context, String nameSpace, String url,
	            String methodName, SoapObject parameter, final MyHandler handler,
	            final boolean showdialog, final boolean showErrorDialog, final boolean neededfinish) {
        if (nameSpace != null) {
            this.nameSpace = nameSpace;
        } else {
            this.nameSpace = MyApplication.getInstance().NAMESPACE;
        }
        
        if (url != null) {
            this.url = url;
        } else {
            this.url = MyApplication.getInstance().URL;
        }
        
        this.showdialog = showdialog;
        this.methodName = methodName;
        this.parameter = parameter;
        this.handler = handler;
        this.neededfinish=neededfinish;
        
	    init(context, nameSpace, url, methodName, parameter, handler, showdialog,
		      showErrorDialog);
	}
	
	// 单例模式 全局唯一
	public static SoapMgr getInstance() {
		// The shared instance comes from the private empty constructor, so it carries no
		// namespace, url, method, parameter or handlers; the public constructors never go through
		// it.
		if (instance == null) {
			instance = new SoapMgr();
		}
		return instance;
	}

	/**
	 * Called by every constructor after the fields are set; the call itself reads the fields in
	 * execute, not this method's nameSpace and url arguments, so the defaults already filled in
	 * are the ones used. context must be an Activity whenever showdialog or showErrorDialog is
	 * true, because it is cast to one in those branches.
	 */
	public void init(final Context context, String nameSpace, String url,
			String methodName, SoapObject parameter, final MyHandler handler,
			final boolean showdialog, final boolean showErrorDialog) {

		// Skips the dialog when the Activity is already finishing, as showing a window on a
		// closing Activity can fail.
		if (showdialog && !((Activity) context).isFinishing()) {
			Log.d(TAG, "**************** progressDialog show 1");
			progressDialog = mDialog = new ProgressDialog(context);
			progressDialog.setTitle("请稍后");
			progressDialog.setMessage("正在加载中....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		mHandler = new MyHandler() {
			public void success(Message msg) {
				if (showdialog) {
					Log.d(TAG, "**************** dialog dissmiss 1");
					// Only dismisses while the Activity is not destroyed, so a request that
					// outlives its screen does not touch a dead window.
					if(mDialog != null && !((Activity)context).isDestroyed())
					mDialog.dismiss();
				}
			}

			public void failed(Message msg) {
				// A fresh Message is built for the caller because the incoming one is still being
				// dispatched, and an Android Message cannot be sent twice; only the "info" string
				// is copied over.
				Message msg_ = new Message();
				msg_.what = MyHandler.MSG_FAILED;
				Bundle bundle = new Bundle();
				bundle.putString("info", msg.getData().getString("info"));
				msg_.setData(bundle);
				handler.sendMessage(msg_);
				
				Log.d(TAG, "********** failed 55");

				if (showdialog && mDialog != null && !((Activity)context).isDestroyed() ) {
					Log.d(TAG, "**************** dialog dissmiss 2");
					mDialog.dismiss();
				}

				// The alert repeats the same info text, for example "连接超时" after a timeout, and
				// needs a live Activity that is not finishing.
				if (showErrorDialog && !((Activity)context).isFinishing() ) {
					Log.d(TAG, "**************** dialog show 3");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("消息提示")
							.setMessage(msg.getData().getString("info"))
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					builder.show();

				}
			}
		};
		execute();
	}

	/**
	 * Success sends MSG_SUCCESS to both handlers; a SOAP fault or any caught exception sends one
	 * MSG_FAILED to mHandler, whose failed callback forwards it to the caller.
	 */
	public void execute() {
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG, parameter.toString());

				// 设置连接超时
				int timeoutConnection = MyApplication.getInstance().TIMEOUT_MILLIS;

				// The timeout from MyApplication goes to the custom transport, which applies it to
				// the connection it opens.
				MyAndroidHttpTransport ht = new MyAndroidHttpTransport(url,
						timeoutConnection);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				envelope.setOutputSoapObject(parameter);
				// implicitTypes leaves xsi:type attributes out of the request, and dotNet switches
				// ksoap2 to the parameter encoding that .NET ASMX services expect.
				envelope.implicitTypes = true;
				envelope.dotNet = true;

				try {

					// The SOAPAction is the namespace and method name joined directly, so "ns/"
					// plus "GetDatingRecordReservation" gives "ns/GetDatingRecordReservation"; any
					// separator must already end the namespace.
					ht.call(nameSpace + methodName, envelope);

					Log.i(TAG, envelope.bodyIn.toString());

					if (envelope.bodyIn instanceof SoapObject) {
						SoapObject result = (SoapObject) envelope.bodyIn;

						// 将返回的数据赋值
						setServiceBackSoapObject(result);
						// Sent only after the result is stored, so a success callback that calls
						// getServiceBackSoapObject finds it in place.
						mHandler.sendEmptyMessage(MyHandler.MSG_SUCCESS);
						handler.sendEmptyMessage(MyHandler.MSG_SUCCESS);
					} else if (envelope.bodyIn instanceof SoapFault) {
						// A server fault becomes a failure whose info wraps the fault text as
						// "处理失败[" + message + "]".
						SoapFault soapFault = (SoapFault) envelope.bodyIn;

						Log.e(TAG, soapFault.getMessage());

						Message msg = new Message();
						msg.what = MyHandler.MSG_FAILED;
						Bundle bundle = new Bundle();
						bundle.putString("info", "处理失败["
								+ soapFault.getMessage() + "]");
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}

				} catch (ClassCastException e) {

					// Catch order matters: the host and timeout cases are IOExceptions and must
					// come before the generic Exception, which would otherwise absorb them. Each
					// branch sends a fixed info text to mHandler.
					Message msg = new Message();
					msg.what = MyHandler.MSG_FAILED;
					Bundle bundle = new Bundle();
					bundle.putString("info", "数据解析异常");
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					e.printStackTrace();
					Log.e(TAG, "******************** error1 ");
				} catch (UnknownHostException e) {
					Message msg = new Message();
					msg.what = MyHandler.MSG_FAILED;
					Bundle bundle = new Bundle();
					bundle.putString("info", "无法连接到服务器");
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					Log.e(TAG, "******************** error2 ");
				} catch (SocketTimeoutException e) {
					Message msg = new Message();
					msg.what = MyHandler.MSG_FAILED;
					Bundle bundle = new Bundle();
					bundle.putString("info", "连接超时");
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					Log.e(TAG, "******************** error3 ");
				} catch (Exception e) {
					// Catches everything else, including other IO errors and XML parse failures
					// thrown by the call.
					Message msg = new Message();
					msg.what = MyHandler.MSG_FAILED;
					Bundle bundle = new Bundle();
					bundle.putString("info", "与服务器交互出现错误");
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					Log.e(TAG, "******************** error4 ");
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Returns null until a call has succeeded; callers read it in their success callback, which is
	 * triggered only after the value is set.
	 */
	public SoapObject getServiceBackSoapObject() {
		return this.serviceBackSoapObject;
	}

	public void setServiceBackSoapObject(SoapObject serviceBackSoapObject) {
		this.serviceBackSoapObject = serviceBackSoapObject;
	}

	/**
	 * 自定义 HttpTransportSE
	 * 
	 */
	class MyAndroidHttpTransport extends HttpTransportSE {
		/**
		 * Stays 0 when the one-argument constructor is used.
		 */
		private int timeout;

		public MyAndroidHttpTransport(String url) {
			super(url);
		}

		public MyAndroidHttpTransport(String url, int timeout) {
			super(url);
			this.timeout = timeout;
		}

		/**
		 * Overridden so each call opens a connection carrying the timeout; a value of 0 means no
		 * timeout for HttpURLConnection.
		 */
		protected ServiceConnection getServiceConnection() throws IOException {
			return new ServiceConnectionSE(url, timeout);
		}
	}

}
