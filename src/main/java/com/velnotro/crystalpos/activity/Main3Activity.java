package com.velnotro.crystalpos.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import com.velnotro.crystalpos.Model.JustifiedTextView;
import com.velnotro.crystalpos.Model.LocaleHelper;
import com.velnotro.crystalpos.R;

/**
 * Shows the abt string in a JustifiedTextView with 20sp text, line spacing 15, a red background
 * and left alignment, all set in code.
 */
public class Main3Activity extends AppCompatActivity {

    private JustifiedTextView mJTv;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, otherwise the lookup finds no view.
        setContentView(R.layout.demo);

        // Get a reference to the JustifiedTextView.
        mJTv = findViewById(R.id.activity_main_jtv_text);

        // Change the text displayed in the JustifiedTextView.
        mJTv.setText(getResources().getString(R.string.abt));

        // Change the text size displayed in the JustifiedTextView. Dimension unit &
        // size, see definition within setTextSize(unit, size).
        mJTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);

        // Change the line spacing displayed in the JustifiedTextView.
        mJTv.setLineSpacing(15);

        // Change the background color of the JustifiedTextView.
        mJTv.setBackgroundColor(Color.RED);

        // Alignment of text in the JustifiedTextView.
        mJTv.setAlignment(Paint.Align.LEFT);
        // Values: Align.LEFT, Align.CENTER, Align.RIGHT
    }
}
