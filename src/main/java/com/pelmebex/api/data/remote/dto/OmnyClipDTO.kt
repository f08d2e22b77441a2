/*
 * Holds one clip record parsed by Gson, with each @SerializedName key mapping the JSON's
 * PascalCase names onto camelCase properties. Every property is nullable, so a key that is absent
 * or JSON null leaves that property null rather than failing the parse. Three properties hold
 * nested DTO types, two as single objects and one as a list, which Gson fills through the same
 * mapping.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any? or List<Any>? keep Gson's generic values: objects become maps, arrays
 * lists, and JSON numbers doubles, so "Episode": 3 stays Int 3 here but 3 under an Any? field
 * would read back as 3.0. DurationSeconds keeps fractions, so 125.5 stays 125.5.
 * PublishedAudioSizeInBytes is an Int, which tops out at 2,147,483,647, and Gson rejects a larger
 * number.
 */
data class OmnyClipDTO(
    @SerializedName("Id") val id: String?,
    @SerializedName("Title") val title: String?,
    @SerializedName("Slug") val slug: String?,
    @SerializedName("Description") val description: String?,
    @SerializedName("DescriptionHtml") val descriptionHtml: String?,
    @SerializedName("Summary") val summary: Any?,
    @SerializedName("Tags") val tags: List<Any>?,
    @SerializedName("TranscriptUrl") val transcriptUrl: Any?,
    @SerializedName("HasPublishedTranscript") val hasPublishedTranscript: Boolean?,
    @SerializedName("Season") val season: String?,
    @SerializedName("Episode") val episode: Int?,
    @SerializedName("EpisodeType") val episodeType: String?,
    @SerializedName("ImageUrl") val imageUrl: String?,
    @SerializedName("AudioUrl") val audioUrl: String?,
    @SerializedName("WaveformUrl") val waveformUrl: String?,
    @SerializedName("VideoUrl") val videoUrl: Any?,
    @SerializedName("EmbedUrl") val embedUrl: String?,
    @SerializedName("DurationSeconds") val durationSeconds: Double?,
    @SerializedName("PublishState") val publishState: String?,
    @SerializedName("PublishedUrl") val publishedUrl: String?,
    @SerializedName("Visibility") val visibility: String?,
    @SerializedName("PublishedUtc") val publishedUtc: String?,
    @SerializedName("PlaylistIds") val playlistIds: List<String>?,
    @SerializedName("Chapters") val chapters: List<Any>?,
    @SerializedName("State") val state: String?,
    @SerializedName("ShareUrl") val shareUrl: Any?,
    @SerializedName("RssLinkOverride") val rssLinkOverride: Any?,
    @SerializedName("ImportedId") val importedId: Any?,
    @SerializedName("Monetization") val monetization: OmnyMonetizationDTO?,
    @SerializedName("AdMarkers") val adMarkers: List<OmnyAdMarkerDTO>?,
    @SerializedName("HasPreRollVideoAd") val hasPreRollVideoAd: Boolean?,
    @SerializedName("RecordingMetadata") val recordingMetadata: Any?,
    @SerializedName("PublishedAudioSizeInBytes") val publishedAudioSizeInBytes: Int?,
    @SerializedName("ContentRating") val contentRating: String?,
    @SerializedName("AudioOptions") val audioOptions: OmnyAudioOptionsDTO?,
    @SerializedName("ExternalId") val externalId: Any?,
    @SerializedName("CustomFieldData") val customFieldData: Any?,
    @SerializedName("ProgramId") val programId: String?,
    @SerializedName("ProgramSlug") val programSlug: String?,
    @SerializedName("OrganizationId") val organizationId: String?,
    @SerializedName("ModifiedAtUtc") val modifiedAtUtc: String?
)
