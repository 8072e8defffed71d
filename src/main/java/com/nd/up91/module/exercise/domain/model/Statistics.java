/*
 * Gson data holder for a paper's statistics. The server JSON keys named in @SerializedName map
 * onto the fields, and the getters expose them read-only, except userCostSeconds, which callers
 * may overwrite after parsing. Per-catalog figures arrive as a nested list of CatalogStat. Both
 * classes are Serializable with a fixed serialVersionUID, so instances can pass through Java
 * serialization.
 */
package com.nd.up91.module.exercise.domain.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷统计信息
 * 
 */
public class Statistics implements Serializable {

	/**
	 * Pinned so that Java serialization does not derive a version id from the class shape, which
	 * would change with any member edit.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The anonymous subclass keeps the generic type List<Statistics> at runtime, so Gson can parse
	 * a JSON array into typed elements through LIST_TYPE_TOKEN.getType().
	 */
	public static final TypeToken<List<Statistics>> LIST_TYPE_TOKEN = new TypeToken<List<Statistics>>() {
	};
	@SerializedName("PaperId")
	private int paperId;
	@SerializedName("CatalogStats")
	private List<CatalogStat> catalogStats;
	@SerializedName("JoinedCount")
	private int joinedCount;
	@SerializedName("AvgScore")
	private float avgScore;
	/**
	 * AvgCostSeconds and UserCostSeconds are whole seconds held as ints, while AvgScore and
	 * UserScore are floats.
	 */
	@SerializedName("AvgCostSeconds")
	private int avgCostSeconds;
	@SerializedName("UserPosition")
	private int userPosition;
	@SerializedName("UserScore")
	private float userScore;

	@SerializedName("UserCostSeconds")
	private int userCostSeconds;

	public int getPaperId() {
		return paperId;
	}

	public List<CatalogStat> getCatalogStats() {
		return catalogStats;
	}

	public int getJoinedCount() {
		return joinedCount;
	}

	public float getAvgScore() {
		return avgScore;
	}

	public int getAvgCostSeconds() {
		return avgCostSeconds;
	}

	public int getUserPosition() {
		return userPosition;
	}

	public float getUserScore() {
		return userScore;
	}

	public int getUserCostSeconds() {
		return userCostSeconds;
	}

	/**
	 * This is the only mutator in the class, and it replaces the parsed UserCostSeconds value.
	 */
	public void setUserCostSeconds(int seconds) {
		userCostSeconds = seconds;
	}

	/**
	 * Holds one entry per catalog in CatalogStats, parsed by Gson from the same response. It has
	 * getters only, so its values are fixed once parsed.
	 */
	public static class CatalogStat implements Serializable {

		private static final long serialVersionUID = 1L;
		@SerializedName("CatalogId")
		private int userPosition;
		@SerializedName("CatalogTitle")
		private String catalogTitle;
		@SerializedName("UserAnswerScore")
		private float userAnswerScore;
		@SerializedName("TotalAnswerScore")
		private float totalAnswerScore;
		@SerializedName("TotalSubQuestionCount")
		private int totalSubQuestionCount;
		@SerializedName("UserSubAnswerCount")
		private int userSubAnswerCount;
		@SerializedName("UserCorrectCount")
		private int userCorrectCount;
		@SerializedName("TotalScore")
		private float totalScore;
		@SerializedName("TotalCorrectCount")
		private int totalCorrectCount;
		/**
		 * Rate fields are read as floats exactly as the server sends them; the class applies no
		 * scaling.
		 */
		@SerializedName("UserScoreRate")
		private float userScoreRate;
		@SerializedName("UserCorrectRate")
		private float userCorrectRate;
		@SerializedName("AverageScoreRate")
		private float averageScoreRate;
		@SerializedName("AverageCorrectRate")
		private float averageCorrectRate;

		public int getUserPosition() {
			return userPosition;
		}

		public String getCatalogTitle() {
			return catalogTitle;
		}

		public float getUserAnswerScore() {
			return userAnswerScore;
		}

		public float getTotalAnswerScore() {
			return totalAnswerScore;
		}

		public int getTotalSubQuestionCount() {
			return totalSubQuestionCount;
		}

		public int getUserSubAnswerCount() {
			return userSubAnswerCount;
		}

		public int getUserCorrectCount() {
			return userCorrectCount;
		}

		public float getTotalScore() {
			return totalScore;
		}

		public int getTotalCorrectCount() {
			return totalCorrectCount;
		}

		public float getUserScoreRate() {
			return userScoreRate;
		}

		public float getUserCorrectRate() {
			return userCorrectRate;
		}

		public float getAverageScoreRate() {
			return averageScoreRate;
		}

		public float getAverageCorrectRate() {
			return averageCorrectRate;
		}

	}
}
