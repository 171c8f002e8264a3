package com.mm.android.common.baseclass;

import android.view.View;

import com.mm.android.common.annotation.ViewInject;
import com.mm.common.baseClass.BaseActivity;

import java.lang.reflect.Field;

/**
 * A screen whose fields marked with ViewInject are bound to their views as soon as its content
 * view is set, whether that happens before or after super.onCreate.
 */
public class BaseViewInjectActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        for (Class<?> c = getClass(); c != null && c != BaseViewInjectActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = findViewById(inject.value() != 0 ? inject.value() : inject.id());
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
