/*
 * Fills annotated fields of an object with views found under a root view, and attaches click
 * listeners that call annotated methods with the clicked view. Lookups use getDeclaredFields and
 * getDeclaredMethods, so only members declared in the object's own runtime class are handled, not
 * inherited ones.
 */
package com.mm.common.inject;

import android.app.Activity;
import android.view.View;

import com.mm.common.R;
import com.mm.common.utility.FlurryUtility;
import com.mm.common.utility.UIUtility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InjectManager {
	
	/**
	 * 根据注解解析view
	 */
	public static void inject(final Object objRoot,View rootView) {
		
		if(objRoot instanceof Activity){
		}
		
		final Field[] fields = objRoot.getClass().getDeclaredFields();
		
		for (Field field : fields) {
			// 判断是否在其上添加了我们自定义的注解
			if (field.isAnnotationPresent(InjectView.class)) {
				// 获取此注解接口的实例
				InjectView injectView = field.getAnnotation(InjectView.class);
				//获取此view的id
				int id = injectView.value();
				// Ids of 0 or less are skipped, and the field is left untouched.
				if(id > 0){
					//默认操作权限为private
					field.setAccessible(true);
					try {
						//填充view
						View viewFromPlatform  = rootView.findViewById(id);
						field.set(objRoot, viewFromPlatform);
						//在view的setTag中添加tag
						int tag = injectView.tag();
						// A tag of -1 means no tag is set.
						if(tag != -1){
							viewFromPlatform.setTag(tag);
						}
						//在view的tag中记录flurryId
						String flurryId = injectView.flurryId();
						// A non-empty flurryId is stored under R.id.flurryId so that the click
						// listener below can log it.
						if(!"".equals(flurryId)){
							viewFromPlatform.setTag(R.id.flurryId, flurryId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}
		}
		
		final Method[] methods = objRoot.getClass().getDeclaredMethods();

		for (final Method method : methods) {
			//判断是否包含onClick注解
			if (method.isAnnotationPresent(InjectClickListener.class)) {
				//获取click注解
				InjectClickListener injectClickListener = method.getAnnotation(InjectClickListener.class);
				// Up to six view ids share one handler method, and an id with no matching view
				// gets no listener.
				int[] ids ={injectClickListener.value(),injectClickListener.id2(),injectClickListener.id3(),
						injectClickListener.id4(),injectClickListener.id5(),injectClickListener.id6()};

				for(int id : ids){
					View v = rootView.findViewById(id);
					if(v != null){
						//如果符合条件就为其添加一个监听事件
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//快速连续点击时，不予进行点击动作操作
								if(UIUtility.isFastDoubleClick()){
									return;
								}
								//记录flurry事件
								if(v.getTag(R.id.flurryId) != null){
									FlurryUtility.logEvent(v.getContext(), v.getTag(R.id.flurryId)+"");
								}
								try {
									method.setAccessible(true);
									// The handler receives the clicked view, and any failure, such
									// as a wrong method signature, is printed and swallowed.
									method.invoke(objRoot, v);
								} catch (Exception e) {
									e.printStackTrace();
								} 
							}
						});
					}
				}
			}
		}
	}
}
