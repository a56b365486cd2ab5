package com.allefen.huoyun.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有页面的基类，子类在 onCreate 里给 mContext 赋值。
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;
}
