// Stand-in for the Huawei HMF tasks interface OnFailureListener (not served here): called on the
// main looper with the exception a task failed with.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
