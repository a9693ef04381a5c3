/*
 * Turns model values into localized display strings through the app's string resources: a user's
 * name, age and short gender label, a call length split into minutes and seconds, and a distance
 * with its own text below 1.
 */
package com.nortanix.across.helper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nortanix.across.R;
import com.nortanix.across.models.Gender;
import com.nortanix.across.models.User;

public class FormatHelper {
    public static String getUserInfo(@NonNull final Context context, @NonNull final User user) {
        final String name = user.realmGet$name();
        final int age = DateHelper.getAgeInYears(user.realmGet$birth());
        // Any gender other than the female constant, including null, gets the male label.
        final String gender = context.getString(
            Gender.FEMALE.equals(user.realmGet$gender()) ? R.string.all_gender_female_short : R.string.all_gender_male_short
        );
        return context.getString(
            R.string.all_user_info_format,
            name, age, gender
        );
    }

    public static String getCallTimeStr(@NonNull final Context context, final int callTime) {
        // Example: 125 seconds gives minute 2 and second 5.
        int minute = callTime / 60;
        int second = callTime % 60;
        return context.getString(R.string.call_time_format, minute, second);
    }

    public static String getDistanceStr(@NonNull final Context context, final int distance) {
        String res;
        if (distance < 1) {
            res = context.getString(R.string.call_distance_less_1km);
        } else {
            res = context.getString(R.string.call_distance_format, distance);
        }

        return res;
    }
}
