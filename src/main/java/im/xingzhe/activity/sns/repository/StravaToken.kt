package im.xingzhe.activity.sns.repository

/**
 * The server's answer when it has linked a Strava account (SnsService.sendStravaToken); callers
 * only look at whether the call succeeded.
 */
class StravaToken
