/*
 * Intent extra and view-model scope keys shared by SNSActivity.
 */
package im.xingzhe.activity.sns

const val PARAM_SNS_PLATFORM = "PARAM_SNS_PLATFORM"
const val VIEW_MODEL_SCOPE_SNS = "VIEW_MODEL_SCOPE_SNS"
