// Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes: no WeChat is reached. sendReq takes the request; the next handleIntent on the same IWXAPI answers it to the event handler: a share (SendMessageToWX.Req) with ERR_OK; a payment (PayReq), as a billing service, always unpaid (ERR_COMM) unless a test has called setPaidForTests(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	private static boolean paidForTests;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(appId);
	}

	/** For tests only: makes the pay stand-in answer payments as paid (true) or unpaid (false, the default). */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	private static class StandInWXAPI implements IWXAPI {
		private String appId;
		private final List<BaseResp> answers = new ArrayList<BaseResp>();

		StandInWXAPI(String appId) {
			this.appId = appId;
		}

		public boolean registerApp(String appId) {
			this.appId = appId;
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
