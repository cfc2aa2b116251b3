package me.dm7.barcodescanner.zxing;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int borderAlpha = 2130968640;
        public static final int borderColor = 2130968641;
        public static final int borderLength = 2130968642;
        public static final int borderWidth = 2130968643;
        public static final int cornerRadius = 2130968764;
        public static final int finderOffset = 2130968821;
        public static final int laserColor = 2130968892;
        public static final int laserEnabled = 2130968893;
        public static final int maskColor = 2130968931;
        public static final int roundedCorner = 2130968989;
        public static final int shouldScaleToFill = 2130969002;
        public static final int squaredFinder = 2130969019;

        private attr() {
        }
    }

    public static final class color {
        public static final int viewfinder_border = 2131100251;
        public static final int viewfinder_laser = 2131100252;
        public static final int viewfinder_mask = 2131100253;

        private color() {
        }
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131427349;
        public static final int viewfinder_border_width = 2131427350;

        private integer() {
        }
    }

    public static final class styleable {
        public static final int BarcodeScannerView_borderAlpha = 0;
        public static final int BarcodeScannerView_borderColor = 1;
        public static final int BarcodeScannerView_borderLength = 2;
        public static final int BarcodeScannerView_borderWidth = 3;
        public static final int BarcodeScannerView_cornerRadius = 4;
        public static final int BarcodeScannerView_finderOffset = 5;
        public static final int BarcodeScannerView_laserColor = 6;
        public static final int BarcodeScannerView_laserEnabled = 7;
        public static final int BarcodeScannerView_maskColor = 8;
        public static final int BarcodeScannerView_roundedCorner = 9;
        public static final int BarcodeScannerView_shouldScaleToFill = 10;
        public static final int BarcodeScannerView_squaredFinder = 11;
        public static final int[] BarcodeScannerView = {2130968640, 2130968641, 2130968642, 2130968643, 2130968764, 2130968821, 2130968892, 2130968893, 2130968931, 2130968989, 2130969002, 2130969019};

        private styleable() {
        }
    }
}
