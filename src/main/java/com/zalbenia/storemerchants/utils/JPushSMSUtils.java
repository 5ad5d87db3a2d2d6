/*
 * Maps a numeric error code from the SMS verification service to a localized message from the app
 * resources. Each known code picks a string resource in a switch, and any code not listed falls
 * back to the unknown-error text.
 */
package com.zalbenia.storemerchants.utils;

import android.content.Context;

import com.zalbenia.storemerchants.R;

/**
 * Stateless helper; its only method reads text through the application context.
 */
public class JPushSMSUtils {
	/**
	 * 获取错误的消息
	 */
    public static CharSequence obtainErrorMessage(Context context, int errorCode) {
        // Default for any code the switch does not list; for example, 4010 and 4012 both return
        // this text.
        int textRes = R.string.unknown_error;
        switch (errorCode) {
            // Each case only chooses a resource id; the text is looked up once, after the switch.
            case 502:
                textRes = R.string.request_error;
                break;
            case 2993:
                textRes = R.string.verification_failure;
                break;
            case 2994:
                textRes = R.string.local_data_is_incorrect;
                break;
            case 2995:
                textRes = R.string.data_parsing_error;
                break;
            case 2996:
                textRes = R.string.no_more_than_one_minutes_two_minutes;
                break;
            case 2997:
                textRes = R.string.did_not_obtain_the_verification_code;
                break;
            case 2998:
                textRes = R.string.network_error;
                break;
            case 2999:
                textRes = R.string.other_errors;
                break;
            case 3001:
                textRes = R.string.request_timeout;
                break;
            case 3002:
                textRes = R.string.invalid_cell_phone_number;
                break;
            case 4001:
                textRes = R.string.body_is_null;
                break;
            case 4002:
                textRes = R.string.invalid_appKey;
                break;
            case 4003:
                textRes = R.string.invalid_source;
                break;
            case 4004:
                textRes = R.string.body_decryption_failed;
                break;
            case 4005:
                textRes = R.string.aes_key_decryption_failed;
                break;
            case 4006:
                textRes = R.string.timestamp_conversion_failed;
                break;
            case 4007:
                textRes = R.string.body_format_is_not_correct;
                break;
            case 4008:
                textRes = R.string.invalid_timestamp;
                break;
            case 4009:
                textRes = R.string.no_sms_verification_rights;
                break;
            case 4011:
                textRes = R.string.has_reached_the_number_of_times_a_day_to_get_verification_code;
                break;
            case 4013:
                textRes = R.string.template_does_not_exist;
                break;
            case 4014:
                textRes = R.string.extra_is_null;
                break;
            case 4015:
                textRes = R.string.verification_code_is_not_correct;
                break;
            case 4016:
                textRes = R.string.jpush_sms_no_balance;
                break;
            case 4017:
                textRes = R.string.verification_code_timeout;
                break;
            case 4018:
                textRes = R.string.repeated_verification;
                break;
            // Shares the invalid phone number message with code 3002, so both codes show the same
            // text.
            case 4204:
                textRes = R.string.invalid_cell_phone_number;
                break;
        }
        // getText keeps any styling markup in the resource, which is why the method returns a
        // CharSequence rather than a String.
        return context.getApplicationContext().getText(textRes);
    }
}
