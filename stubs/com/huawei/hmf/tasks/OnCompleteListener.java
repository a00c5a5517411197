// Stand-in for the Huawei HMF tasks interface OnCompleteListener (not served here): called on the
// main looper once a task has succeeded or failed.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
