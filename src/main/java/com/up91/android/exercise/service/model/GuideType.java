/*
 * Names three guide kinds, one for each first-time flag kept in GuideUser.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;

public enum GuideType implements Serializable {
    MULTI_CHOICE, GROUP, GROUP_POINT
}
