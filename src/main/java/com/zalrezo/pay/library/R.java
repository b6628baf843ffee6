package com.zalrezo.pay.library;

public final class R {
	
	public final static class string {
		
		public static final int app_name = 0x7f080058;
		public static final int app_tip = 0x7f08005a;
		public static final int get_order_number_fail = 0x7f0800a6;
		public static final int get_prepayid_fail = 0x7f0800a7;
		public static final int get_prepayid_succ = 0x7f0800a8;
		public static final int getting_prepayid = 0x7f0800a9;
		public static final int input_correct_reg_code = 0x7f0800b6;
		public static final int input_reg_code = 0x7f0800ba;
		public static final int is_freeze_account = 0x7f0800bd;
		public static final int is_net_open = 0x7f0800be;
		public static final int no_buy = 0x7f0800e4;
		public static final int no_reg_code = 0x7f0800e8;
		public static final int pay_fail = 0x7f08010c;
		public static final int pay_information_interface = 0x7f08010d;
		public static final int pay_success = 0x7f080111;
		public static final int produce_order_fail = 0x7f08011e;
		public static final int producing_order = 0x7f08011f;
		public static final int reg_code_activation = 0x7f08012d;
		public static final int reg_code_bind = 0x7f08012e;
		public static final int reg_code_decode_fail = 0x7f08012f;
		public static final int reg_code_exception = 0x7f080130;
		public static final int reg_code_overtime = 0x7f080131;
		
	}

	/**
	 * 颜色
	 */
	public final static class color {
		
		public static final int choose = 0x7f0e00a0;
		public static final int gray_f1 = 0x7f0e0045;
		
	}
	
	/**
	 * 位图
	 */
	public static final class drawable {
		
		/**
		 * 选择
		 */
		public static final int choose = 0x7f020061;
		
	}
	
	
}
