/*
 * Debug screen, reachable at the route "/Home/EnvSetting", that gathers development tools behind
 * buttons and fields. onCreate sets the layout first, then runs one setup method per tool, each
 * finding its views and wiring a click handler. These handlers cover a method-tracing switch
 * stored in MethodTracingPrefs, a fragment listing feature switches, opening a typed URL as a web
 * page, and showing the login uid and extraTag. Others launch the kinds, ad, emotion and TTS test
 * screens, play an SVGA animation once, or store a test channel id in MMKV.
 */
package com.brilano.book.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.kindsActivity.KindsManager;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.mmkv.MMKV;
import com.brilano.book.R;
import com.brilano.book.NavigationUtils;
import com.brilano.book.config.BasicConfig;
import com.brilano.book.env.widget.SwitchButton;
import com.brilano.book.ui.setting.ad.GDTAdUnionDebugActivity;
import com.brilano.book.ui.setting.ad.NativeBannerActivity;
import com.brilano.book.ui.utils.MethodTracingPrefs;
import com.brilano.book.ui.widget.ToastUtils;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

import tv.athena.klog.api.KLog;
import tv.athena.util.toast.ToastUtil;
import tv.belreria.auth.service.AuthService;

/**
 * 实验室配置页，各调试功能入口
 */
@Route(path = "/Home/EnvSetting")
public class LabSettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the setup calls, since every one of them looks up views in this layout.
        setContentView(R.layout.activity_lab_setting);

        //获取开关按钮实例  
        setupMethodTracingSwitch();

        showSettingContent();
        setupUrlOpener();
        showUserInfo();
        setupKindsEntrance();
        setupAdUnionEntrance();
        setupTtwmAdEntrance();
        setupSvgaEntrance();
        setupEmotionEntrance();
        setupTtsEntrance();
    }

    private void setupMethodTracingSwitch() {
        SwitchButton mSwitchButton = findViewById(R.id.switch_method_tracing);
        // The switch starts from the stored preference, and every later change is written back
        // whether or not the user made it.
        mSwitchButton.setChecked(MethodTracingPrefs.isMethodTracingEnabled(this));
        mSwitchButton.setOnCheckedChangeListener((button, isChecked, fromUser) -> onMethodTracingChanged(button, isChecked, fromUser));
    }

    private void onMethodTracingChanged(SwitchButton button, boolean isChecked, boolean fromUser) {
        MethodTracingPrefs.setMethodTracingEnabled(this, isChecked);
    }

    /**
     * 显示配置内容的Fragment
     */
    private void showSettingContent() {
        // Allowing state loss lets the commit go through even if the activity state has already
        // been saved; the tag names the fragment for later lookup.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_setting_content_container, SettingContentFragment.newInstance(), "SettingContentFragment")
                .commitAllowingStateLoss();
    }

    /**
     * 配置web page url
     */
    private void setupUrlOpener() {
        var urlEt = (EditText) findViewById(R.id.edit_url);

        var openUrlBtn = (Button) this.findViewById(R.id.btn_open_web);

        openUrlBtn.setOnClickListener(v -> openWebUrl(urlEt, v));
    }

    private void openWebUrl(EditText urlEt, View v) {
        var et = urlEt.getText();
        // An empty field only shows a toast; otherwise the text is opened as given, along with any
        // bizPageKey taken from its query string.
        if (et != null && !TextUtils.isEmpty(et.toString())) {
            if (!"".equals(et.toString())) {
                var url = et.toString();
                var bizPageKey = extractQueryParam(url, "bizPageKey");
                NavigationUtils.openWebPageWithBizKey(url, bizPageKey);
            }
        } else {
            ToastUtil.show("请输入正确的URL");
        }
    }

    /**
     * 从uri中提取bizPageKey
     */
    private String extractQueryParam(String uri, String paramName) {
        String bizPageKey = "";
        try {
            URL url = new URL(uri);

            String query = url.getQuery();
            if (!TextUtils.isEmpty(query)) {
                String[] params = query.split("&");
                for (String param : params) {
                    if (param.startsWith(paramName)) {
                        bizPageKey = param.substring(param.indexOf("=") + 1);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            KLog.d("LabSettingActivity", "getBizPageKey error, %s", e.getMessage());
        }

        return bizPageKey;
    }

    /**
     * 跳转到kinds配置界面
     */
    private void setupKindsEntrance() {
        this.findViewById(R.id.btn_kinds).setOnClickListener(v -> onKindsClick(v));
    }

    private void onKindsClick(View v) {
        KindsManager.INSTANCE.openSettings(this);
    }

    /**
     * Stores the trimmed text under "test_channel_id" in the default MMKV instance, echoes it in a
     * toast, and closes this screen; any error is only logged.
     */
    public void inputTestChannelId(View view) {
        try {
            EditText try_edittext = ((EditText) this.findViewById(R.id.edit_input_channel));
            String channelId = try_edittext.getText().toString().trim();
            MMKV.defaultMMKV().putString("test_channel_id", channelId);
            ToastUtils.showBottom("" + channelId);
            finish();

        } catch (Throwable th) {
            KLog.error("LabSettingActivity", "inputTestChannelId error, msg=" + th.getMessage(), th, new Object[0]);
        }

    }

    private void showUserInfo() {
        var uidTv = (TextView) this.findViewById(R.id.tv_uid);
        // Shows the uid and extraTag values as they are at creation time; they are not refreshed
        // later.
        uidTv.setText("uid=" + AuthService.getLoginUid());

        var hdidTv = (TextView) this.findViewById(R.id.tv_hdid);
        hdidTv.setText("hdid=" + BasicConfig.getInstance().extraTag);
    }

    private void setupAdUnionEntrance() {
        this.findViewById(R.id.btn_adunion_entrance).setOnClickListener(v -> onAdUnionClick(v));
    }

    private void onAdUnionClick(View v) {
        startActivity(new Intent(this, GDTAdUnionDebugActivity.class));
    }

    private void setupTtwmAdEntrance() {
        this.findViewById(R.id.btn_ttwmad_entrance).setOnClickListener(v -> onTtwmAdClick(v));
    }

    private void onTtwmAdClick(View v) {
        startActivity(new Intent(this, NativeBannerActivity.class));
    }

    private void setupEmotionEntrance() {
        // A static method reference works here because the navigation uses no activity state.
        this.findViewById(R.id.btn_emotion_entrance).setOnClickListener(LabSettingActivity::onEmotionClick);
    }

    private static void onEmotionClick(View v) {
        ARouter.getInstance().build("/Home/EmotionTest").navigation();
    }

    private void setupTtsEntrance() {
        this.findViewById(R.id.btn_tts_entrance).setOnClickListener(v -> onTtsClick(v));
    }

    private void onTtsClick(View v) {
        startActivity(new Intent(this, TtsTestActivity.class));
    }

    private void setupSvgaEntrance() {
        findViewById(R.id.btn_svga).setOnClickListener(v -> onSvgaClick(v));
    }

    private void onSvgaClick(View clickView) {
        playSvgaAnimation();
    }

    private void playSvgaAnimation() {
        SVGAImageView svgaImageView = findViewById(R.id.svga_view);
        // Plays once; the view is made visible right away and is hidden by the callback's
        // onFinished.
        svgaImageView.setLoops(1);
        svgaImageView.setVisibility(View.VISIBLE);
        SVGAParser parser = new SVGAParser(this);
        parser.parse("", new SVGAParser.ParseCompletion() {

            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                KLog.info("LabSettingActivity", "startAnim onComplete-->");
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                KLog.info("LabSettingActivity", "startAnim onError-->");
            }
        });
        svgaImageView.setCallback(new SVGACallback() {

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                svgaImageView.setVisibility(View.GONE);
            }

            @Override
            public void onPause() {

            }
        });
    }
}
