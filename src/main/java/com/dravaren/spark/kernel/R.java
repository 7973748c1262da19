package com.dravaren.spark.kernel;

public final class R {
	public static final class layout {
        public static final int webhost = 0x7f030004;
    }
	public static final class id {
        public static final int webview = 0x7f080014;
    }
	public static final class style {
        public static final int WebHost = 0x7f040005;
    }
	public static final class string {
		public static final int app_name = 0x7f050021;
		public static final int low_memory_warning = 0x7f050020;
	}
}
