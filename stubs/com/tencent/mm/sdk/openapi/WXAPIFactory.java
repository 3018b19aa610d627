// Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes: no WeChat is reached. registerApp records the app id as registered; sendReq takes the request; the next handleIntent on the same IWXAPI answers it to the event handler: a share (SendMessageToWX.Req) with ERR_OK; a payment (PayReq), as a billing service, always unpaid (ERR_COMM) unless a test has called setPaidForTests(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WXAPIFactory {
	private static boolean paidForTests;
	private static final Set<String> registered = new HashSet<String>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(appId);
	}

	/** For tests only: makes the pay stand-in answer payments as paid (true) or unpaid (false, the default). */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	/** For tests: whether an app has registered with WeChat under the app id. */
	public static boolean isRegisteredForTests(String appId) {
		return registered.contains(appId);
	}

	private static class StandInWXAPI implements IWXAPI {
		private String appId;
		private final List<BaseResp> answers = new ArrayList<BaseResp>();

		StandInWXAPI(String appId) {
			this.appId = appId;
		}

		public boolean registerApp(String appId) {
			this.appId = appId;
			registered.add(appId);
			return true;
		}

		public boolean sendReq(BaseReq req) {
			BaseResp resp;
			if (req instanceof PayReq) {
				resp = new PayResp();
				resp.errCode = paidForTests ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
			} else if (req instanceof SendMessageToWX.Req) {
				resp = new SendMessageToWX.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
			} else {
				return false;
			}
			resp.transaction = req.transaction;
			answers.add(resp);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (answers.isEmpty()) {
				return false;
			}
			List<BaseResp> pending = new ArrayList<BaseResp>(answers);
			answers.clear();
			for (BaseResp resp : pending) {
				handler.onResp(resp);
			}
			return true;
		}
	}
}
