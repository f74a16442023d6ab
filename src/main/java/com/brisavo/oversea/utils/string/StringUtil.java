/*
 * Holds static helpers for the account screens: regex checks for email, account and mobile-number
 * input, masking of email and phone numbers for display, and mapping of server result codes to
 * string-resource names. ToastHint resolves and shows a message at once for codes 101 to 104.
 * getMsgByCode only returns the resource name, so the caller turns it into text. initBackDialog
 * shows a one-button dialog whose confirmation closes the given activity and brings back the SDK's
 * floating window.
 */
package com.brisavo.oversea.utils.string;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.widget.AlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证工具类
 *
 */
public class StringUtil {
    //RSA私钥
    public static String privateKey = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgQOKsUOGTgHJqe1txbHA/vydbHwkc+SPaVbIxKOYzPsFTtvFcbSfIEceKMFrfi5TqNyQIlatGAvFuMPv7wCiYUUMzLZoOP6O20gFMB2dMNUbAJYW/p82Za9DCCcmXYUxMbfHhIAyuGHHpWMoEMswq9AHniVFmQf2a87z93xnTzqYqO2cYMCFsAZFVTXkLWf+V+t3ISrwPthgIyf4K8HTVlAxm7aHENnOU+rkw4z16NqW5a91iYXuMdRoFPma4RpjZnC+MTJ5iwdcbU+9CcFTUmBQKYMTm3p1YE1jtrrNPIiLu5/nzwgEgTDwCIXapCRBMwKdbg4+ITNwgtguQqB36OVHOxGnCo1j10QE8Ev1MRHLKJQwS6gjFEvsMrUFK7B6BgjgiYmtQkIH53V0VEkOYKuvbJPzXjEDuHcnAh+DDulmcwsy1JP97z/HWkp5CZXdf4MIVRI5GVeZ+5iYjcIVWNYiCgoS56ORdJjVUcevqUK0/nYNdP/IVexdEqNYnodB1waYVqEwWH4qq9ruKeQv6vDxfAhFdCb7S530li7tFFesLTQaHPYTJXjI0aVD1jSl/Zkjyjns6SRCyrGNEHXR/UqhnAf+F0fS+1EmoqfRhm2Qij2UPcPYaUGjblQIw5FfirBPHeVazfRjuNfwUEZwMRjrHmgqBz71Nu6GMxmDt9fscTwqS+ctPL3++p5zTk5EtakKAntoLoN+jYWOiOvuUMolUYklj4IMFJlGoRLQkqaM951Qq07cCr54ljJEz3QoS4Zexct0XKMTGgb4WqMWhbpsTOCz2FPDhM6BX==";

    /**
     * 验证邮箱格式是否合格
     *
     * @param mail 邮箱
     * @return true | false
     */
    public static boolean emailFormat(String mail) {
        String format = "^([a-zA-Z0-9_-]|\\.)+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";
        Pattern p = Pattern.compile(format);
        Matcher m = p.matcher(mail);
        return m.find();
    }

    /**
     * 验证账号格式是否合格
     *
     * @param account 账号
     * @return true | false
     */
    public static boolean accountFormat(String account) {
        String format = "^[a-zA-Z0-9@\\._]+$";
        Pattern p = Pattern.compile(format);
        Matcher m = p.matcher(account);
        return m.find();
    }

    /**
     * 验证手机号
     *
     * @param number 手机号
     * @return true | false
     */
    public static boolean isMobileNO(String number) {
        // Requires exactly 11 digits: '1', then a digit from 3 to 8, then nine more digits. So
        // "13812345678" matches, while "12812345678" and "+8613812345678" do not.
        String telRegex = "^(1[3-8][0-9])\\d{8}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * 邮箱格式优化
     *
     * @param email 原始邮箱
     * @return 优化后邮箱
     */
    public static String formatEmail(String email) {
        String emailTemp = "";
        // An empty input returns "" and a null input throws NullPointerException.
        if (!email.equals("")) {
            // Only the text before the first '@' is masked; an address without '@' is treated as
            // all local part.
            String accountPart = email.split("@")[0];
            if (accountPart.length() == 1 || accountPart.length() == 2) {
                String firstChar = accountPart.substring(0, 1);
                emailTemp = new StringBuffer(firstChar).append("*****") + email.substring(accountPart.length());
            } else {
                String middle = accountPart.substring(1, accountPart.length() - 1);
                emailTemp = email.substring(0, 1) + "*****" + email.substring(1 + middle.length());
            }
        }
        return emailTemp;
    }

    /**
     * 手机号格式优化
     *
     * @param phone 手机号
     * @return 中间四位以*号隐藏的手机号
     */
    public static String formatPhone(String phone) {
        // The prefix length is length minus (length - 3), which is always 3, and the tail starts
        // at index 7. So "13812345678" becomes "138****5678", and inputs shorter than 7 characters
        // throw StringIndexOutOfBoundsException.
        return (phone.substring(0, phone.length() - phone.substring(3).length())) + "****" + phone.substring(7);
    }

    /**
     * 根据code码Toast提示错误信息
     *
     * @param code    错误码
     * @param context 上下文
     */
    public static void ToastHint(int code, Context context) {
        // Each of codes 101 to 104 passes its own resource name to ResourceUtil.getStringId. Any
        // other code shows the unknown-error entry, the same fallback key getMsgByCode uses.
        switch (code) {
            case 101:
                Toast.makeText(context, ResourceUtil.getStringId(context, "error_101_acconut_already_exist"), Toast.LENGTH_SHORT).show();
                break;
            case 102:
                Toast.makeText(context, ResourceUtil.getStringId(context, "error_102_account_password_error"), Toast.LENGTH_SHORT).show();
                break;
            case 103:
                Toast.makeText(context, ResourceUtil.getStringId(context, "error_103_account_input_illegality"), Toast.LENGTH_SHORT).show();
                break;
            case 104:
                Toast.makeText(context, ResourceUtil.getStringId(context, "error_104_token_unvailble"), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, ResourceUtil.getStringId(context, "error_000_unknown_error"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 提示对话框，点击确认后关闭页面并显示悬浮窗
     *
     * @param instance      上下文对象
     * @param title         Title标题
     * @param msg           提示消息
     * @param sureButtonName 确认按钮显示
     */
    public static void initBackDialog(final Activity instance, String title, String msg, String sureButtonName) {
        // The activity is captured as final so the click listener can finish it; the setters below
        // configure the object returned by builder().
        AlertDialog dialog = new AlertDialog(instance).builder();
        dialog.setTitle(title);
        dialog.setMsg(msg);
        dialog.setPositiveButton(sureButtonName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs before showFloat(), so the floating window is restored as this
                // screen closes.
                instance.finish();
                SDKGamesManager.getInstance().showFloat();
            }
        });
        dialog.show();
    }

    /**
     * @param code 服务器返回的消息code
     * @return 要获取String的id随后取出文本内容
     */
    public static String getMsgByCode(int code) {
        // Returns a resource name rather than text, so the caller must resolve it to a string.
        String key="";
        switch (code) {
            case 201:
                key = "error_201_repeated_order_id";
                break;
            case 202:
                key = "error_202_order_already_exist";
                break;
            case 203:
                key = "error_203_order_check_fail";
                break;
            case 204:
                key = "error_204_card_already_used_or_none";
                break;
            case 205:
                key = "error_205_card_serial_pin_error";
                break;
            case 206:
                key = "error_206_order_in_hand_record";
                break;
            case 207:
                key = "error_207_card_unknown_error";
                break;
            case 209:
                key = "error_209";
                break;
            case 210:
                key = "error_210";
                break;
            case 222:
                key = "error_222";
                break;
            case 223:
                key = "error_223";
                break;
            case 109:
                key = "error_109";
                break;
            case 110:
                key = "error_110";
                break;
            case 111:
                key = "error_111";
                break;
            case 112:
                key = "error_112";
                break;
            case 114:
                key = "error_114";
                break;
            case 500:
                key = "error_500";
                break;
            case 501:
                key = "error_501";
                break;
            case 502:
                key = "error_502";
                break;
            case 503:
                key = "error_503";
                break;
            // Unlisted codes, including 113 and 208 that sit between mapped ones, fall back to the
            // generic unknown-error key.
            default:
                key = "error_000_unknown_error";
                break;
        }
        return key;
    }

}
