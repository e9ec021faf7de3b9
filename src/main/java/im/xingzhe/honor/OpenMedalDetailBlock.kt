package im.xingzhe.honor

import im.xingzhe.model.database.Medal

/** Loads the medal detail for the given medal and level. */
internal suspend fun openMedalDetailBlock(
    repository: HonorRepository,
    medal: HonorMedal,
): Medal? = medal.level?.let { repository.medalDetail(medal.medalId, it) }
