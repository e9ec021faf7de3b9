package im.xingzhe.honor

import im.xingzhe.model.database.Medal

/** Loads the medal detail for the given medal and level. */
private suspend fun openMedalDetailBlock(
    repository: HonorRepository,
    medal: HonorMedal,
): Medal? = repository.medalDetail(medal.medalId, medal.level ?: return null)
