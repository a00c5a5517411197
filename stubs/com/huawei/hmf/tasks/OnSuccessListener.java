// Stand-in for the Huawei HMF tasks interface OnSuccessListener (not served here): called on the
// main looper with a task's result.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
