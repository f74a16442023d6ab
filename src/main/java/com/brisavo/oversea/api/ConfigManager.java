/*
 * Sends the SDK's startup request to the server and routes the reply to the SDK init callback and
 * to the game's registered listener. The constructor reads the properties bean from
 * SDKGamesManager and calls initSdk at once, so creating the object starts a network request.
 * initSdk tags the request with operator 11. onComplete checks that tag, and for 11 it parses the
 * JSON reply, stores isAbroad and the comma-split thirdArr on SDKGamesManager, and reports init
 * success or failure. The other getters and setters only hold values set by other code.
 */
package com.brisavo.oversea.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.brisavo.oversea.bean.PropertiesBean;
import com.brisavo.oversea.bean.param.ConfigBean;
import com.brisavo.oversea.bean.param.PaymentBean;
import com.brisavo.oversea.bean.param.ProductInfoBean;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.ChannelUtil;
import com.brisavo.oversea.utils.DateUtil;
import com.brisavo.oversea.utils.DeviceUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.http.HttpConnectionUtil;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.string.ResourceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager implements HttpConnectionUtil.HttpConnectionCallback {

	public static final String TAG = ConfigManager.class.getName();
	private ConfigBean configBean;
	private List<PaymentBean> channels = new ArrayList<PaymentBean>();
	private Gson gson;
	private PropertiesBean gameBean;
	private Activity context;
	private String customerPhone;
	private List<ProductInfoBean> products = new ArrayList<ProductInfoBean>();
	private String isAddAnalysis;
	private int operator;

	public ConfigManager(Context context) {
		gson = new Gson();
		// The cast requires the caller to pass an Activity; any other Context throws
		// ClassCastException.
		this.context = (Activity) context;
		// gameBean must be assigned before initSdk runs, because initSdk reads the URL, keys and
		// channel from it.
		gameBean = SDKGamesManager.getInstance().getPropertiesBean();
		initSdk();
	}

	public ConfigBean getConfigBean() {

		return configBean;
	}

	public void setConfigBean(ConfigBean configBean) {
		this.configBean = configBean;
	}

	public List<PaymentBean> getChannels() {
		return channels;
	}

	public void setChannels(List<PaymentBean> channels) {
		this.channels = channels;
	}

	public void initSdk() {
		//用户初始化校验

		operator = 11;
		// Setting operator to 11 tells onComplete that the reply belongs to this init request.
		StringBuffer sbBuffer = new StringBuffer(gameBean.getUrl())
				.append("user/submitInit");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", gameBean.getAppKey());
		params.put("source", 1);
		params.put("advChannel", gameBean.getAdvChannel());
		params.put("advSubChannel",
				ChannelUtil.getChannel(context, "900008"));
		// Sends 1 when Wi-Fi is not connected (mobile data or no network) and 0 on Wi-Fi.
		params.put("network",	!NetWorkUtils.isWifiConnect(context) ? 1 : 0);//网络类型
		params.put("model", Build.MODEL);
		params.put("operatorOs", "android" + Build.VERSION.RELEASE);
		params.put("deviceNo", DeviceUtil.getTerminalId(context));
		params.put("version", DeviceUtil.getVersion(context));// app应用版本号：
		params.put("sdkVersion",gameBean.getSdkVersion());
		params.put("device",	DeviceUtil.getLocalMacAddress(context));
		params.put("clientTime",
				DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));

		// The sign is the MD5 of appId, source, advChannel and appKey joined with no separator.
		// For example, appId "10", source 1, advChannel "3" and appKey "k" hash the string
		// "1013k". The server must build the same string, so changing the fields or their order
		// breaks verification.
		StringBuffer signBuffer = new StringBuffer();
		signBuffer.append(gameBean.getAppId());
		signBuffer.append(params.get("source"));
		signBuffer.append(params.get("advChannel"));
		signBuffer.append(gameBean.getAppKey());
		params.put("sign",
				CryptogramUtil.encryptMD5(signBuffer.toString()));
		HttpConnectionUtil.asyncConnect(sbBuffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	@Override
	public void onComplete(String result, Object tag) {
		// A null or empty reply is treated like a network failure.
		if (result != null && !result.equals("")) {
			//如果不是初始化接口则立即返回
			if(operator!=11) {
				if (SDKGamesManager.sdkCallbacks != null) {
					SDKGamesManager.sdkCallbacks.onFinished(operator, result);
				}
				return;
			}
			//用户初始化操作
			try {
				JSONObject obj = new JSONObject(result);
				int resCode = obj.getInt("code");
				// Only code 200 counts as success. Any other code reports init failure and
				// forwards the raw reply to the listener.
				if(resCode == 200) {
					//初始化成功
					JSONObject  data = obj.getJSONObject("data");
					// getString throws JSONException when a key is missing, which leads to the
					// catch block and init failure.
					String isAbroad = data.getString("isAbroad");
					String thirdArrTemp = data.getString("thirdArr");

					String[] thirdArr = new String[]{};
					// getString never returns null, so split always runs. An empty string yields a
					// one-element array holding "".
					if(null!=thirdArrTemp){
						thirdArr = thirdArrTemp.split(",");
					}

					SDKGamesManager.getInstance().setIsAbroad(isAbroad);
					SDKGamesManager.getInstance().setThirdArr(thirdArr);
					SDKGamesManager.getInstance().getSdkManager().getInitCallBack().initSuccess();

				}else{
					SDKGamesManager.getInstance().getSdkManager().getInitCallBack().initFail();
					if (SDKGamesManager.sdkCallbacks != null) {
						SDKGamesManager.sdkCallbacks.onFinished(operator, result);
					}
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key reports init failure, but the listener is not
				// told.
				e.printStackTrace();
				SDKGamesManager.getInstance().getSdkManager().getInitCallBack().initFail();
			}
		} else {
			SDKGamesManager.getInstance().getSdkManager().getInitCallBack().initFail();
			if (SDKGamesManager.sdkCallbacks != null) {
				SDKGamesManager.sdkCallbacks.onFault(operator,
						ResourceUtil.getStringId(context, "error_net_not_connected"));
			}
		}
	}

	@Override
	public void onFault() {
		// A transport failure fails init and gives the listener the string id of
		// error_net_not_connected.
		SDKGamesManager.getInstance().getSdkManager().getInitCallBack().initFail();
		if (SDKGamesManager.sdkCallbacks != null) {
			SDKGamesManager.sdkCallbacks.onFault(operator,
					ResourceUtil.getStringId(context, "error_net_not_connected"));
		}
	}

	public List<ProductInfoBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductInfoBean> products) {
		this.products = products;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public String getIsAddAnalysis() {
		return isAddAnalysis;
	}

	public void setIsAddAnalysis(String isAddAnalysis) {
		this.isAddAnalysis = isAddAnalysis;
	}
}
