package me.dm7.barcodescanner.zxing;

public final class R {
    public static final class attr {
        /**
         * <p>Must be a boolean value, either &quot;<code>true</code>&quot; or &quot;<code>false</code>&quot;.
         * <p>This may also be a reference to a resource (in the form
         * &quot;<code>@[package:]type:name</code>&quot;) or
         * theme attribute (in the form
         * &quot;<code>?[package:][type:]name</code>&quot;)
         * containing a value of this type.
         */
        public static final int shouldScaleToFill=0x7f0100ce;
    }
    public static final class color {
        public static final int viewfinder_border=0x7f0d005d;
        public static final int viewfinder_laser=0x7f0d005e;
        public static final int viewfinder_mask=0x7f0d005f;
    }
    public static final class integer {
        public static final int viewfinder_border_length=0x7f0a0000;
        public static final int viewfinder_border_width=0x7f0a0001;
    }
    public static final class styleable {
        public static final int[] BarcodeScannerView= {
                0x7f0100ce
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#shouldScaleToFill}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         *
         */
        public static final int BarcodeScannerView_shouldScaleToFill=0;
    }
}
