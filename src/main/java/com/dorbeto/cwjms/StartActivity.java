/*
 * Launcher screen that either shows the consent dialogs or jumps straight to MainActivity. With an
 * answer already stored, it runs the matching MainApplication init and forwards the launch intent.
 * Otherwise it shows the agreement dialog, whose disagree button swaps in a second confirmation
 * dialog. Either final answer is saved under "userAgree", triggers the init it permits, and opens
 * MainActivity, finishing this activity. init is guarded so it runs once per instance, though both
 * onCreate and onPause call it.
 */
package com.dorbeto.cwjms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.bytedance.applog.tracker.Tracker;
import com.dorbeto.cwjms.page.PrivacyPolicyActivity;
import com.dorbeto.cwjms.utils.HelpUtils;
import com.dorbeto.cwjms.views.ClickSpan;
import com.dorbeto.cwjms.views.RBDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Set;

public class StartActivity extends AppCompatActivity {

    private boolean isInit = false;//防止多次执行java初始化
    private RBDialog agreeDialog;
    private RBDialog notarizeDialog;
    private MainApplication app ;
    @Override
    protected void onPause() {
        super.onPause();
        // After onCreate has run init, this call returns at the isInit guard.
        this.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.init();
    }



    private void init(){
        if (this.isInit){
            return;
        }
        this.isInit = true;
        // app is cached here, and agree and disagree rely on it. The dialogs exist only after
        // init, so app is always set when their buttons fire.
        this.app = (MainApplication) getApplication();

        String agree = HelpUtils.getStoreStr(this,"userAgree");
        if (agree != null){
            if ("false".equals(agree)){
                this.app.m_initSome();
            }
            if ("true".equals(agree)){
                this.app.m_initAll();
            }


            // A "react_agree" extra of "true" marks this launch as the first, which reaches
            // JavaScript through MainActivity's launch options.
            String react_agree = getIntent().getStringExtra("react_agree");
            if ( "true".equals(react_agree )){
                HelpUtils.isFirstLaunch = true;
            }

            // Passing true suppresses the transition animation on this direct path, since no
            // dialog was shown.
            this.startMainActivity(true);



            return ;
        }

        // Reached only when no consent answer is stored, typically on a first run.
        setContentView(R.layout.activity_start);
        bindDialogs();
        agreeDialog.showDialog(null);
    }

    private void bindDialogs() {
        //初始化第一个窗口
        agreeDialog = new RBDialog(this) {
            @Override
            protected View bindViewRoot(ViewGroup parent) {
                viewRoot = getLayoutInflater().inflate(R.layout.agree_dialog, parent, false);
                return viewRoot;
            }
        };
        View viewRoot1 = agreeDialog.getViewRoot();
        ClickSpan clickSpan1 = new ClickSpan(this, view -> {
            Tracker.onClick(view);
            PrivacyPolicyActivity.setUrlHeader(PrivacyPolicyActivity.H5LinkUtils.userAgreement);
            startActivity(new Intent(StartActivity.this, PrivacyPolicyActivity.class));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ClickSpan clickSpan2 = new ClickSpan(this, view -> {
            Tracker.onClick(view);
            PrivacyPolicyActivity.setUrlHeader(PrivacyPolicyActivity.H5LinkUtils.privacyAgreement);
            startActivity(new Intent(StartActivity.this, PrivacyPolicyActivity.class));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        AppCompatTextView declare = viewRoot1.findViewById(R.id.declare);
        String declareStr = "感谢您对集美社一直以来的信任！我们非常重视用户个人信息保护，将严格按照最新监管要求保护您的个人信息，点击“同意”代表您已阅读并同意《集美社-用户协议》《集美社-隐私政策》的全部内容。同时我们在此特别向您说明如下：";
        SpannableString spStr = new SpannableString(declareStr);
        // These offsets are character indices into declareStr, so any edit before or within them
        // must shift them too. setSpan throws IndexOutOfBoundsException if an end passes the text
        // length.
        spStr.setSpan(clickSpan1, 65, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(clickSpan2, 75, 85, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        declare.setText(spStr);
        declare.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the pressed-link background from flashing over the text.
        declare.setHighlightColor(Color.TRANSPARENT);
        declare.setTextColor(Color.BLACK);

        viewRoot1.findViewById(R.id.agree).setOnClickListener(view -> {
            Tracker.onClick(view);
            agree();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        viewRoot1.findViewById(R.id.disagree).setOnClickListener(view -> {
                Tracker.onClick(view);
                // Disagreeing here saves nothing and only swaps to the confirmation dialog.
                showDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });


        //初始化第二个窗口，
        notarizeDialog = new RBDialog(this) {
            @Override
            protected View bindViewRoot(ViewGroup parent) {
                viewRoot = getLayoutInflater().inflate(R.layout.notarize_dialog, parent, false);
                return viewRoot;
            }
        };
        View viewRoot2 = notarizeDialog.getViewRoot();
        ClickSpan clickSpan3 = new ClickSpan(this, view -> {
            Tracker.onClick(view);
            PrivacyPolicyActivity.setUrlHeader(PrivacyPolicyActivity.H5LinkUtils.privacyAgreement);
            startActivity(new Intent(StartActivity.this, PrivacyPolicyActivity.class));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        String notarizeStr = "请您相信，我们将尽力保护您的个人信息。如您不同意《集美社隐私政策》很遗憾我们将无法为您提供完整的服务。";
        SpannableString spStrNotarize = new SpannableString(notarizeStr);
        // Like the spans above, 24 to 33 are fixed indices into notarizeStr and must track any
        // edit to it.
        spStrNotarize.setSpan(clickSpan3, 24, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView notarize = viewRoot2.findViewById(R.id.notarize);
        notarize.setText(spStrNotarize);
        notarize.setMovementMethod(LinkMovementMethod.getInstance());
        notarize.setHighlightColor(Color.TRANSPARENT);
        viewRoot2.findViewById(R.id.notarizeAgree).setOnClickListener(view -> {
            Tracker.onClick(view);
            agree();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        viewRoot2.findViewById(R.id.notarizeDisagree).setOnClickListener(view -> {
            Tracker.onClick(view);
            // Only this second refusal stores "false" and proceeds without third-party SDKs.
            disagree();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });



    }

    public void showDialog() {
        agreeDialog.hideDialog(null);
        notarizeDialog.showDialog(null);
    }

    //接受
    public void agree() {

        // m_initSome runs before isFirstLaunch is set, because m_initSome resets the flag to
        // false. The answer is saved before the SDKs start, and navigation comes last.
        this.app.m_initSome();
        HelpUtils.isFirstLaunch = true;
        HelpUtils.saveStoreStr(StartActivity.this,"userAgree","true");
        this.app.m_initSdks();
        this.link();
    }

    //拒绝
    public void disagree() {
        //初始化程序。但是不启动第三方sdk

        this.app.m_initSome();
        // With "false" stored, later launches run only m_initSome, both here and in
        // MainApplication.onCreate.
        HelpUtils.saveStoreStr(StartActivity.this,"userAgree","false");
        this.link();

    }

    //链接到主程序
    public void link() {
        agreeDialog.dismiss();
        // Passing false keeps the default transition, unlike the stored-answer path.
        this.startMainActivity(false);
    }


    public void startMainActivity(Boolean useNullAnimation){
        Intent intent = getIntent();
        Intent mainintent = new Intent(this,MainActivity.class);

        // Categories, action and data are copied so launcher or deep-link intents reach
        // MainActivity unchanged. Extras are not copied.
        final Set<String> categories = intent.getCategories();
        if(categories!=null){
            for (String category:categories){
                mainintent.addCategory(category);
            }
        }
        if(intent.getAction()!=null){
            mainintent.setAction(intent.getAction());
        }
        if(intent.getData()!=null){
            mainintent.setData(intent.getData());
        }
        startActivity(mainintent);
        if (useNullAnimation){
            //设置进入主界面的动画
            overridePendingTransition(R.anim.nullani,R.anim.nullani);
        }
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return to it.
        this.finish();
    }
}
