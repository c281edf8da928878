/*
 * Stand-in for the afinal library's @ViewInject (not served by any registry): names the view id
 * that FinalActivity.initInjectedView looks up for a field, and the method, taking a View, that
 * it binds as the view's click listener.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	/**
	 * Afinal's annotation also declares longClick, itemClick, itemLongClick and select, but this
	 * stub has only id and click.
	 */
	String click() default "";
}
