/*
 * Holds a page of papers read from JSON: the Items list, a TotalCount, and a UserStatus list that
 * gives a status per paper id. UserStatus also has its own static file cache keyed by course and
 * user, which keeps a single status object for each pair.
 */
package com.nd.up91.data.model.paper;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.base.Config;
import com.nd.up91.core.cache.FileCache;

import java.io.Serializable;
import java.util.List;

public class PaperInfos implements Serializable{

    private final long serialVersionUID = 1L;

    @SerializedName("Items")
    private List<Paper> items;

    @SerializedName("TotalCount")
    private int totalCount;
    
    @SerializedName("UserStatus")
    private List<UserStatus> userStatus;

    public void setItems(List<Paper> items) {
    	this.items = items;
    }

    public void setUserStatus(List<UserStatus> userStatus) {
    	this.userStatus = userStatus;
    }

    private PaperInfos curPaperInfos;

    /**
     * These per-paper codes are carried in UserStatus.status. They equal Paper.Status NOT_YET,
     * UNFINISHED and FINISHED in value.
     */
    public static final int USER_STATE_UNDONE = 0;
    public static final int USER_STATE_DOING = 1;
    public static final int USER_STATE_FINISH = 2;

    //获取当前显示出来的paperinfos
    public PaperInfos getCurPaperInfos() {
        return curPaperInfos;
    }

    public List<Paper> getItems() {
        return items;
    }

    public List<UserStatus> getUserStatus() {
        return userStatus;
    }

    public static class UserStatus implements Serializable{
    	private final long serialVersionUID = 1L;
    	
    	/**
    	 * The JSON PaperId is kept in statusId and read back through getPaperId. The constructor's
    	 * itemId parameter fills the same field.
    	 */
    	@SerializedName("PaperId")
    	private int statusId;
    	
    	@SerializedName("Status")
    	private int status;
    	    	
    	public UserStatus(int itemId, int status) {
			super();
			this.statusId = itemId;
			this.status = status;
		}

		public int getStatus() {
	        return status;
	    }
    	
	    public int getPaperId() {
	    	return statusId;
	     }

		 public void setStatus(int status) {
			this.status = status;
		}

		/**
		 *  保存试卷状态到缓存
		 * @param mUserStatus
		 */
	    public static void saveUserStatussToCache(UserStatus mUserStatus,int courseId, long userId){
            String key = courseId + ","+userId;
            sCache.put(key, mUserStatus);
        }

        private static final String CACHE_NAME = "UserStatus";
        private static final FileCache<String, UserStatus> sCache = new FileCache<String, UserStatus>(Config.CACHE_PATH,CACHE_NAME);
        /**
         * 获取缓存的数据
         * @return
         */
	    public static UserStatus loadUserStatusFromCache(int courseId, long userId){
            String key = courseId + ","+userId;
            return sCache.get(key);
	    }
    	
    }


	/**
	 * Read from the TotalCount key, not derived from items.
	 */
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
    
    
}
