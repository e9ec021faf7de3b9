// Stand-in for the Huawei task library: called with a task's error.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception error);
}
