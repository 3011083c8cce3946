/*
 * Runtime-retained field annotation holding a layout view id and a click-registration flag, which
 * defaults to false.
 */
package com.garrimex.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    // 对应布局文件的id
    int id() ;
    // 默认不注册事件
    boolean click() default false;
}
