/*
 * Constants for the action names and extra keys reported to library users after an exercise exits.
 * Action names are prefixed with the interface's simple name, e.g.
 * "IExerciseCallbackAction.CallbackSerial".
 */
package com.nd.up91.module.exercise.common;

/**
 * 练习退出后供library使用者识别到的ACTION
 *
 */
public interface IExerciseCallbackAction {
	/**回调Action基本名字*/
	final static String BASE_NAME = IExerciseCallbackAction.class.getSimpleName();
	
	/**成功获取并顺利完成串联练习的回调Action*/
	final static String ACTION_CALLBACK_SERIAL = BASE_NAME + ".CallbackSerial";
	/**成功获取并顺利完成套卷的回调Action*/
	final static String ACTION_CALLBACK_PAPER = BASE_NAME + ".CallbackPaper";
	
	/**
	 * Key names for the extras carried with those callback actions. The private constructor
	 * prevents instances.
	 */
	public static class Extra{
		
		/**回调时额外的参数*/
		/**练习状态-枚举com.nd.up91.module.exercise.domain.model.ExerciseStatus*/
		public final static String STATUS = "Status";
		/**任务ID*/
		public final static String CATALOG_ID = "CatalogId";
		/**套卷ID*/
		public final static String PAPER_ID = "PaperId";
		/**查看练习结果模式*/
		public final static String RESULT_MODE = "ResultMode";
		/**是否完成*/
		public final static String DONE = "Done";
		/**总题数*/
		public final static String TOTAL = "Total";
		
		private Extra(){}
	}
}
