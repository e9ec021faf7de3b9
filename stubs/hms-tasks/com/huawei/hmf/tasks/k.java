// Stand-in for the Huawei task library: the task type that the library's own calls hand out (named k there).
package com.huawei.hmf.tasks;

public class k<TResult> extends Task<TResult> {
}
