package com.bravano.vvportal.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.app.R;

public class RegisterOneFragment_ViewBinding implements Unbinder {
    private RegisterOneFragment target;

    private View viewGetCode;
    private View viewNext;
    private View viewAgreementCheck;
    private View viewAgreement;
    private View viewPrivacy;
    private View viewSkipBind;

    public RegisterOneFragment_ViewBinding(RegisterOneFragment target, View source) {
        this.target = target;

        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'etCode'", EditText.class);

        viewGetCode = Utils.findRequiredView(source, R.id.btn_register_get_code, "field 'btnGetCode' and method 'onGetCodeClick'");
        target.btnGetCode = Utils.castView(viewGetCode, R.id.btn_register_get_code, "field 'btnGetCode'", Button.class);
        viewGetCode.setOnClickListener(new GetCodeClickListener(this, target));

        viewNext = Utils.findRequiredView(source, R.id.btn_register_next, "field 'btnNext' and method 'onRegisterClick'");
        target.btnNext = Utils.castView(viewNext, R.id.btn_register_next, "field 'btnNext'", Button.class);
        viewNext.setOnClickListener(new RegisterClickListener2(this, target));

        viewAgreementCheck = Utils.findRequiredView(source, R.id.cb_register_agreement, "field 'cbAgreement' and method 'onCheckAgreementClick'");
        target.cbAgreement = Utils.castView(viewAgreementCheck, R.id.cb_register_agreement, "field 'cbAgreement'", CheckBox.class);
        viewAgreementCheck.setOnClickListener(new CheckAgreementClickListener(this, target));

        viewAgreement = Utils.findRequiredView(source, R.id.tv_register_agreement, "method 'onAgreementClick'");
        viewAgreement.setOnClickListener(new AgreementClickListener2(this, target));

        viewPrivacy = Utils.findRequiredView(source, R.id.tv_register_privacy, "method 'onPrivacyClick'");
        viewPrivacy.setOnClickListener(new PrivacyClickListener2(this, target));

        viewSkipBind = Utils.findRequiredView(source, R.id.btn_register_skip_bind, "field 'btnSkipBind' and method 'onSkipBindPhone'");
        target.btnSkipBind = viewSkipBind;
        viewSkipBind.setOnClickListener(new SkipBindPhoneListener(this, target));
    }

    @Override
    public void unbind() {
        RegisterOneFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.etCode = null;
        target.btnGetCode = null;
        target.btnNext = null;
        target.cbAgreement = null;
        target.btnSkipBind = null;

        viewGetCode.setOnClickListener(null);
        viewGetCode = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewAgreementCheck.setOnClickListener(null);
        viewAgreementCheck = null;
        viewAgreement.setOnClickListener(null);
        viewAgreement = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;
        viewSkipBind.setOnClickListener(null);
        viewSkipBind = null;
    }
}
