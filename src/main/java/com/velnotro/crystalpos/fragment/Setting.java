package com.velnotro.crystalpos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnotro.crystalpos.Model.LocaleHelper;
import com.velnotro.crystalpos.R;
import com.velnotro.crystalpos.activity.Main3Activity;

/**
 * Settings: the app's language, English or Arabic, and the About screen.
 */
public class Setting extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    RadioGroup rg_language;
    TextView txt_about;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, null);
        rg_language = v.findViewById(R.id.rg_language);
        txt_about = v.findViewById(R.id.txt_about);
        // The language now shown is checked before the listener is set, so this is no change.
        String language = getResources().getConfiguration().locale.getLanguage();
        rg_language.check(language.equals("ar") ? R.id.rb_arabic : R.id.rb_english);
        rg_language.setOnCheckedChangeListener(this);
        txt_about.setOnClickListener(this);
        return v;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        LocaleHelper.setLocale(getActivity(), i == R.id.rb_arabic ? "ar" : "en");
        // The activity is made anew, and takes the saved language when it attaches.
        getActivity().recreate();
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(getActivity(), Main3Activity.class));
    }
}
