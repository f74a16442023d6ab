/*
 * Builds signed POST requests for the order endpoints and routes each reply: Google order
 * creation, Google receipt check and consume, order lookup, pay-method query and order list. Each
 * request method sets the shared operator field to its own code, fills a parameter map, adds an
 * MD5 sign over a fixed sequence of fields and sends the request asynchronously with this object
 * as the callback. onComplete and onFault read operator when the reply arrives, so they act on the
 * code of the most recently started request. Replies to order creation (46) go to
 * GooglePayManager's handler, and the others go to SDKGamesManager.sdkCallbacks.
 */
package com.brisavo.oversea.api;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.brisavo.oversea.bean.PropertiesBean;
import com.brisavo.oversea.bean.param.PayParamBean;
import com.brisavo.oversea.manager.GooglePayManager;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.ChannelUtil;
import com.brisavo.oversea.utils.DateUtil;
import com.brisavo.oversea.utils.DeviceUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.encrypt.RSAServiceUtils;
import com.brisavo.oversea.utils.http.HttpConnectionUtil;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.string.StringUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager implements HttpConnectionUtil.HttpConnectionCallback {

	public static String TAG = OrderManager.class.getName();
	private PropertiesBean gameBean;
	private int operator;
	private Activity context;

	/**
	 * Only stores the context and reads the properties bean; no request is sent here.
	 */
	public OrderManager(Activity mContext) {
		this.context = mContext;
		gameBean = SDKGamesManager.getInstance().getPropertiesBean();
	}


	/**
	 *
	 * creatPayByGoogle 创建谷歌支付订单
	 *
	 * @param userId
	 * @param payParamBean
	 */

	public void creatPayByGoogle(int userId, PayParamBean payParamBean) {
		// Code 46 makes onComplete forward the reply to GooglePayManager and makes onFault report
		// pay failure.
		operator = 46;
		StringBuffer sbBuffer = new StringBuffer(gameBean.getUrl())
				.append("order/create");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AppKey", gameBean.getAppKey());
		params.put("userId", userId);
		params.put("gameOrderId", payParamBean.getGameOrderId());
		params.put("gameZoneId", payParamBean.getGameZoneId());
		params.put("productId", payParamBean.getProductId());
		params.put("source", 1);
		params.put("chargingType", "1");
		// Integer.parseInt throws NumberFormatException on a non-numeric channel before any
		// request is sent.
		params.put("advChannel", Integer.parseInt(gameBean.getAdvChannel()));
		params.put("advSubChannel",
				Integer.parseInt(ChannelUtil.getChannel(context,  "5001")));
		params.put("deviceNo", DeviceUtil.getTerminalId(context));
		params.put("device", DeviceUtil.getLocalMacAddress(context));
		params.put("network",
				!NetWorkUtils.isWifiConnect(context) ? 1 : 0);
		params.put("model", Build.MODEL);
		params.put("money", payParamBean.getMoney());
		params.put("operatorOs", "android" + Build.VERSION.RELEASE);
		params.put("roleId", payParamBean.getRoleId());
		params.put("level", payParamBean.getLevel());
		params.put("version", DeviceUtil.getVersion(context));//app应用版本号：
		params.put("clientDate",
				DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
		params.put("exinfo", gameBean.getIsOfficial());
		params.put("cpPrivateInfo", payParamBean.getCpPrivateInfo());
		// The notify URL is RSA-encoded and then URL-encoded so it travels as form-safe text.
		params.put("notifyUrl", URLEncoder.encode(RSAServiceUtils.rsaEncode(payParamBean.getNotifyUrl())));
		params.put("language", payParamBean.getLanguage());

		// The sign order is userId, productId, gameZoneId, roleId, source, chargingType,
		// gameOrderId, money and appKey. For example, userId 7, product "p1", zone "z", role "r",
		// order "o", money 6 and appKey "k" hash "7p1zr11o6k".
		StringBuffer signBuffer = new StringBuffer();
		signBuffer.append(userId);
		signBuffer.append(payParamBean.getProductId());
		signBuffer.append(payParamBean.getGameZoneId());
		signBuffer.append(payParamBean.getRoleId());

		// This local source and the literal "1" below must match the source and chargingType
		// params sent above, or the server's sign will differ.
		int source = 1;
		signBuffer.append(source);
		signBuffer.append("1");
		signBuffer.append(payParamBean.getGameOrderId());
		signBuffer.append(payParamBean.getMoney());
		signBuffer.append(gameBean.getAppKey());

		params.put("sign",
				CryptogramUtil.encryptMD5(signBuffer.toString()));
		HttpConnectionUtil.asyncConnect(sbBuffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, this);

	}

	/**
	 *
	 * cardPayByGoogle 谷歌支付结果校验
	 *
	 * @param payParamBean
	 */

	public void cardPayByGoogle(PayParamBean payParamBean) {
		// The result of code 44 is only forwarded to the listener by onComplete.
		operator = 44;
		StringBuffer sbBuffer = new StringBuffer(gameBean.getUrl())
				.append("order/googleCharge");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", gameBean.getAppKey());
		params.put("transactionId", payParamBean.getTransactionId());
		params.put("gameOrderId", payParamBean.getGameOrderId());
		// orderId here carries the Google order id, while gameOrderId carries the game's own id.
		params.put("orderId", payParamBean.getGoogleOrderId());
		params.put("purchaseToken", payParamBean.getGooglePurchaseToken());
		params.put("packageName", context.getPackageName());
		params.put("advChannel", Integer.parseInt(gameBean.getAdvChannel()));
		params.put("deviceNo", DeviceUtil.getTerminalId(context));
		params.put("device", DeviceUtil.getLocalMacAddress(context));
		params.put("network",
				!NetWorkUtils.isWifiConnect(context) ? 1 : 0);
		params.put("model", Build.MODEL);
		params.put("money", payParamBean.getMoney());
		params.put("operatorOs", "android" + Build.VERSION.RELEASE);
		params.put("roleId", payParamBean.getRoleId());
		params.put("level", payParamBean.getLevel());
		params.put("version", DeviceUtil.getVersion(context));//app应用版本号：
		params.put("clientDate",
				DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
		params.put("exinfo", gameBean.getIsOfficial());

		// The sign covers appId, Google order id, transaction id and appKey.
		StringBuffer signBuffer = new StringBuffer();
		signBuffer.append(gameBean.getAppId());
		signBuffer.append(payParamBean.getGoogleOrderId());
		signBuffer.append(payParamBean.getTransactionId());
		signBuffer.append(gameBean.getAppKey());

		params.put("sign", CryptogramUtil.encryptMD5(signBuffer.toString()));

		HttpConnectionUtil.asyncConnect(sbBuffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	public void googleConsumer(PayParamBean payParamBean) {
		// Code 45 replies go to the listener; no consume-specific handling happens here.
		operator = 45;
		StringBuffer sbBuffer = new StringBuffer(gameBean.getUrl())
				.append("order/googleConsumer");
		Map<String, Object> params = new HashMap<String, Object>();
		// Parameter names are sent exactly as written, so the key spelling "AppKey" must match
		// what this endpoint expects.
		params.put("AppKey", gameBean.getAppKey());
		params.put("productId", payParamBean.getProductId());
		params.put("purchaseToken", payParamBean.getGooglePurchaseToken());
		params.put("packageName", context.getPackageName());
		params.put("orderId", payParamBean.getGoogleOrderId());
		params.put("source", 1);
		StringBuffer signBuffer = new StringBuffer();
		signBuffer.append(gameBean.getAppId());
		// The literal 1 mirrors the source param.
		signBuffer.append(1);
		signBuffer.append(payParamBean.getGooglePurchaseToken());
		signBuffer.append(gameBean.getAppKey());
		params.put("sign",CryptogramUtil.encryptMD5(signBuffer.toString()));
		HttpConnectionUtil.asyncConnect(sbBuffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 *
	 * querryPrderInfo 查询订单
	 *
	 * @param gameOrderId
	 */

	public void querryPrderInfo(String gameOrderId) {
		// Code 22 identifies the order-lookup reply to the listener.
		operator = 22;
		StringBuffer sbBuffer = new StringBuffer(gameBean.getUrl())
				.append("order/queryOrderInfo");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey",gameBean.getAppKey());
		params.put("gameOrderId", gameOrderId);

		// The sign order here is gameOrderId, appKey, appId, which differs from the other
		// requests.
		StringBuffer signBuffer = new StringBuffer();
		signBuffer.append(gameOrderId);
		signBuffer.append(gameBean.getAppKey());
		signBuffer.append(gameBean.getAppId());

		params.put("sign",CryptogramUtil.encryptMD5(signBuffer.toString()));
		HttpConnectionUtil.asyncConnect(sbBuffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 *
	 * getPayway 查询支持的支付方式
	 *
	 * @param userId
	 */

	public void getPayway(int userId) {
		// Code 42 identifies the pay-method reply to the listener.
		operator = 42;
		StringBuffer sbBuffer = new StringBuffer(gameBean.getUrl())
				.append("order/checkChannelPay");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("appKey", gameBean.getAppKey());
		params.put("advChannel", Integer.parseInt(gameBean.getAdvChannel()));
		// The sign is userId, appId, appKey; advChannel is sent but not signed.
		StringBuffer signBuffer = new StringBuffer();
		signBuffer.append(userId);
		signBuffer.append(gameBean.getAppId());
		signBuffer.append(gameBean.getAppKey());

		params.put("sign",
				CryptogramUtil.encryptMD5(signBuffer.toString()));
		HttpConnectionUtil.asyncConnect(sbBuffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 *
	 * orderList 获取订单信息
	 *
	 * @param userId
	 * @param pageNumber
	 */

	public void orderList(int userId, int pageNumber) {
		// Code 8 identifies the order-list reply to the listener.
		operator = 8;
		StringBuffer sbBuffer = new StringBuffer(gameBean.getUrl())
				.append("order/getOrderList");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", gameBean.getAppKey());
		params.put("userId", userId);
		params.put("pageNumber", pageNumber);

		// pageNumber is sent but not covered by the sign.
		StringBuffer signBuffer = new StringBuffer();
		signBuffer.append(userId);
		signBuffer.append(gameBean.getAppKey());
		signBuffer.append(gameBean.getAppId());

		params.put("sign", CryptogramUtil.encryptMD5(signBuffer.toString()));

		HttpConnectionUtil.asyncConnect(sbBuffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}


	/**
	 * 请求结果回调，创建订单的结果交给谷歌支付处理
	 *
	 */
	@Override
	public void onComplete(String result, Object tag) {
		// When no listener is registered, every code except 46 is dropped.
		LogUtil.d(TAG, result);
		// 创建订单(46)的结果交给谷歌支付处理，不依赖游戏是否注册了监听
		if (SDKGamesManager.sdkCallbacks != null || operator == 46) {
			try {
				JSONObject obj = new JSONObject(result);
				int resCode = obj.getInt("code");
				// A non-200 code sends onFault with a message looked up from the code. The raw
				// reply is still routed below, so for the same reply a listener receives onFault
				// and then onFinished.
				if(resCode != 200) {
					if (SDKGamesManager.sdkCallbacks != null) {
						String msg = StringUtil.getMsgByCode(resCode);
						SDKGamesManager.sdkCallbacks.onFault(operator,
								ResourceUtil.getStringId(context, msg));
					}
				}
			} catch (JSONException e) {
				// A reply that is not JSON is only logged; routing below still happens.
				e.printStackTrace();
			}
			if (operator == 46) {
				// For 46, the raw reply goes to the GooglePayManager handler as message 46
				// whatever its code.
				Message message = new Message();
				message.what = 46;
				message.obj = result;
				GooglePayManager.getInstance().getHandler()
						.sendMessage(message);
			} else {
				// This is reached only when sdkCallbacks is non-null, because the guard above
				// admits a null listener only for 46.
				SDKGamesManager.sdkCallbacks.onFinished(operator, result);
			}
		}
	}

	@Override
	public void onFault() {
		// A failed order-creation request also fails the SDK pay callback, so the pay flow ends
		// even without a listener.
		if (operator == 46) {
			SDKGamesManager.getInstance().getSdkManager().getPayCallBack().payFail();
		}
		if (SDKGamesManager.sdkCallbacks != null) {
			SDKGamesManager.sdkCallbacks.onFault(operator,
					ResourceUtil.getStringId(context, "error_net_not_connected"));
		}
	}

	public String getIpAddress() {
		InetAddress ip = null;
		String hostIp = "127.0.0.1";
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					ip = ias.nextElement();
					// 跳过回环地址和链路本地地址
					if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
						return ip.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Log.e("WifiPreference-pAddress", e.toString());
		}
		return hostIp;
	}

}
