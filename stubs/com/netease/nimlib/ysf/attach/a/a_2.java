// Stand-in for the QiYu SDK's attachment field annotation (com.netease.nimlib.ysf.attach.a.a_2):
// a() names the JSON key the field is filled from.
package com.netease.nimlib.ysf.attach.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a_2 {
    String a();
}
