/*
 * Base for chained steps: each unit holds a link to the next, and serialWorkUnits wires an array
 * into that chain and returns its head.
 */
package com.nd.up91.biz;

/**
 * 业务单元
 */
public class WorkUnit {

    private WorkUnit nextBiz;

    public WorkUnit() {
    }

    public void setNextBusiness(WorkUnit biz) {
        this.nextBiz = biz;
    }


    /**
     * A subclass that overrides this without calling it decides for itself whether the next unit
     * runs.
     */
    public void execute() throws Exception {
        // 默认只把执行交给链中的下一个业务单元
        if (nextBiz != null) {
            nextBiz.execute();
        }
    }

    /**
     * 将业务串联成链,返回第一个业务
     *
     * @param bizArr 业务数组
     * @return 链头
     */
    public static WorkUnit serialWorkUnits(WorkUnit... bizArr) {

        // Links each element to its successor but never clears the last one's link. With one
        // element nothing is linked, and an empty array throws ArrayIndexOutOfBoundsException at
        // bizArr[0].
        for (int i = 0; i < bizArr.length - 1; i++) {
            bizArr[i].setNextBusiness(bizArr[i + 1]);
        }

        return bizArr[0];
    }

}
