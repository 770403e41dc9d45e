package com.valletro.aphrodite.pay;

public final class BuildConfig {
}
