package im.xingzhe.honor

/** Decides which medals to present, independent of any Android view. */
internal class HonorCoordinator {
  private fun isSeen(medal: HonorMedal, seen: Set<String>): Boolean {
    return medal.id in seen || medal.notificationId?.toLong()?.let { "notification:$it" in seen } == true
  }

  /** Keeps one medal per notification (or id), ordered by rarity, then tier and grant time descending. */
  private fun dedupeAndSort(medals: List<HonorMedal>): List<HonorMedal> {
    // Keys mix notification and medal ids, so the first medal per key wins and later duplicates
    // are dropped.
    val byId = mutableSetOf<Any?>()
    return medals.filter { byId.add(it.notificationId ?: it.id) }
      .sortedWith(
        compareBy<HonorMedal> { it.rarity ?: Double.POSITIVE_INFINITY }
          .thenByDescending { it.tier }.thenByDescending { it.grantedAt },
      )
  }

  /**
   * Deduplicates before filtering seen medals; unseen ones are celebrated only when celebrate is
   * true, otherwise reported as Deferred.
   */
  fun pending(medals: List<HonorMedal>, seen: Set<String>, celebrate: Boolean): Outcome {
    val unseen = dedupeAndSort(medals).filterNot { isSeen(it, seen) }
    if (unseen.isEmpty()) return Outcome.None
    if (!celebrate) return Outcome.Deferred
    return Outcome.Celebrate(unseen)
  }

  /**
   * Chooses the surface for a workout's result: an overview of its medals and segments, or the [pending]
   * decision when the result is neither computing nor [celebrate], has no segments and no other medals,
   * and none of its medals is seen yet.
   */
  fun settlement(
    id: Long,
    result: WorkoutHonors,
    seen: Set<String>,
    celebrate: Boolean,
    abstain: Boolean,
  ): Outcome {
    // Only medals granted for this workout count.
    val medals = dedupeAndSort(result.medals.filter { it.workoutId == id })
    if (medals.isEmpty()) {
      // With no medals, segments alone earn an overview only while celebrating.
      return if (celebrate && result.segments.isNotEmpty()) Outcome.Overview(emptyList(), result.segments)
      else Outcome.None
    }
    val settledEmpty = !result.computing && !celebrate && result.segments.isEmpty() && result.otherCount == 0
    // A fully unseen, settled result with nothing else to show goes through pending, with abstain
    // as its celebrate flag.
    if (settledEmpty && medals.all { !isSeen(it, seen) }) return pending(medals, seen, abstain)
    return Outcome.Overview(medals, result.segments)
  }

  sealed interface Outcome {
    data class Overview(
      val medals: List<HonorMedal>,
      val segments: List<HonorSegment>,
    ) : Outcome

    data class Celebrate(val medals: List<HonorMedal>) : Outcome

    /** Unseen medals exist, but celebrating is not allowed now. */
    data object Deferred : Outcome

    data object None : Outcome
  }
}
