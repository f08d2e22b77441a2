/*
 * Titled section of BaseModel items; being a BaseModel itself, sections can nest.
 */
package com.pelmebex.api.domain.models

data class RecommendationModel(
    val sectionTitle: String,
    val sectionTitleEn: String,
    val showList: List<BaseModel>
): BaseModel()
