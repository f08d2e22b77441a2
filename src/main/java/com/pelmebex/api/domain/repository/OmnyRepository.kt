/*
 * Declares a suspend call fetching OmnyClipModel entries for a caller-supplied path and query.
 */
package com.pelmebex.api.domain.repository

import com.pelmebex.api.data.remote.query.OmnyClipsQuery
import com.pelmebex.api.domain.models.OmnyClipModel

interface OmnyRepository {
    suspend fun fetchOmnyClips(path: String, query: OmnyClipsQuery): List<OmnyClipModel>
}
