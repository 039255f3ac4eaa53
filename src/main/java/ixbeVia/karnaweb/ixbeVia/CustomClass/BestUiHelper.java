package ixbeVia.karnaweb.ixbeVia.CustomClass;

import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Base of the screens' view holders: parseUi fills every public View field of the subclass with
 * the view of the same id name. With camelToSnake, aviChargeWallet is looked up as
 * avi_charge_wallet (digits stay attached: btnRatio169 -> btn_ratio169); without it the field
 * name is the id name. A field whose id is not found stays null.
 */
public class BestUiHelper {

    public void parseUi(View root, boolean camelToSnake) {
        String packageName = root.getContext().getPackageName();
        for (Field field : getClass().getFields()) {
            if (!View.class.isAssignableFrom(field.getType()))
                continue;
            String name = camelToSnake ? toSnake(field.getName()) : field.getName();
            int id = root.getResources().getIdentifier(name, "id", packageName);
            if (id == 0)
                continue;
            try {
                field.set(this, root.findViewById(id));
            } catch (IllegalAccessException e) {
                Log.e("BestUiHelper", "can not set " + field.getName(), e);
            }
        }
    }

    private static String toSnake(String name) {
        StringBuilder builder = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isUpperCase(c)) {
                builder.append('_').append(Character.toLowerCase(c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
