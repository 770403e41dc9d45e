// Stand-in for the QiYu SDK's attachment base type (com.netease.nimlib.ysf.attach.a_2): the
// objects b fills from JSON, field by field.
package com.netease.nimlib.ysf.attach;

public interface a_2 {
}
