package com.velvonex.charts;

public final class R {

    public static final class attr {
        public static final int hdBarCanBeClick = 2130772200;
        public static final int hdBarHeight = 2130772192;
        public static final int hdBarRadius = 2130772196;
        public static final int hdBarTitleColor = 2130772201;
        public static final int hdBarTitleTxtSize = 2130772202;
        public static final int hdBarWidth = 2130772191;
        public static final int hdEmptyColor = 2130772193;
        public static final int hdMaxValue = 2130772190;
        public static final int hdPinBackgroundColor = 2130772198;
        public static final int hdPinMarginTop = 2130772204;
        public static final int hdPinPadding = 2130772199;
        public static final int hdPinTextColor = 2130772197;
        public static final int hdPinTxtSize = 2130772203;
        public static final int hdProgressClickColor = 2130772195;
        public static final int hdProgressColor = 2130772194;
    }

    public static final class styleable {
        public static final int ChartProgressBar_hdBarCanBeClick = 10;
        public static final int ChartProgressBar_hdBarHeight = 2;
        public static final int ChartProgressBar_hdBarRadius = 6;
        public static final int ChartProgressBar_hdBarTitleColor = 11;
        public static final int ChartProgressBar_hdBarTitleTxtSize = 12;
        public static final int ChartProgressBar_hdBarWidth = 1;
        public static final int ChartProgressBar_hdEmptyColor = 3;
        public static final int ChartProgressBar_hdMaxValue = 0;
        public static final int ChartProgressBar_hdPinBackgroundColor = 8;
        public static final int ChartProgressBar_hdPinMarginTop = 14;
        public static final int ChartProgressBar_hdPinPadding = 9;
        public static final int ChartProgressBar_hdPinTextColor = 7;
        public static final int ChartProgressBar_hdPinTxtSize = 13;
        public static final int ChartProgressBar_hdProgressClickColor = 5;
        public static final int ChartProgressBar_hdProgressColor = 4;
        public static final int[] ChartProgressBar = {2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203, 2130772204};
    }

    public static final class string {
        public static final int app_name = 2131230745;
    }

    public static final class drawable {
        public static final int pin_shape = 2130837639;
        public static final int progress_bar_shape = 2130837640;
    }

    public static final class color {
        public static final int bar_title_color = 2131558411;
        public static final int empty = 2131558446;
        public static final int pin_background = 2131558470;
        public static final int pin_text = 2131558471;
        public static final int progress = 2131558480;
        public static final int progress_click = 2131558481;
    }
}
