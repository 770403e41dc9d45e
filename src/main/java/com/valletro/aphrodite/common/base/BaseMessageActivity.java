package com.valletro.aphrodite.common.base;

public class BaseMessageActivity extends BaseCompatActivity {
}
