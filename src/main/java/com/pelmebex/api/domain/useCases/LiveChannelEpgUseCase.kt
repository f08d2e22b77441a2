/*
 * Fetches the live EPG for a query, drops channels whose enableLive is "no", and pads each
 * remaining channel's schedule so it spans the day from 00:00 to 24:00. invoke emits Loading, then
 * modifiedEpgList rebuilds every channel's programList in place, then the same list is emitted as
 * Success; the onError path logs and emits Error. Gaps become placeholder events with id "-1" from
 * noProgramFoundEvent, and each kept event gets float start/stop times and its channel index.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.timeToFloat
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.LiveEpgQuery
import com.pelmebex.api.domain.models.LiveEpgModel
import com.pelmebex.api.domain.models.LiveEventModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LiveChannelEpgUseCase(private val repository: MangoRepository) {

	operator fun invoke(query : LiveEpgQuery): Flow<Resource<List<LiveEpgModel>>> = flow{

		useCaseHelper(
			onSuccess = {
				emit(Resource.Loading())
				repository.fetchLiveEpg(query).filter {
					it.enableLive != "no"
				}.also {
					// Mutates the channels in place, so the list emitted next already holds the
					// padded schedules; an exception inside is logged and swallowed, so Success is
					// still emitted with channels processed only up to the failure.
					modifiedEpgList(it, query)
					emit(Resource.Success(it))
				}
			},
			onError = {
				UtilMethods.logMethod("epg1234_2121_it",it)
				emit(Resource.Error(it))
			}
		)
	}


	private fun modifiedEpgList(epgList: List<LiveEpgModel>, query: LiveEpgQuery){
		try {
			// channelIndex is the position in the filtered list, not in the repository's original
			// list.
			epgList.forEachIndexed { channelIndex, channel ->
				val programList = ArrayList<LiveEventModel>()

				if (channel.programList.isNotEmpty()){
					channel.programList.forEachIndexed { index, program ->
						when {
							//at the first event
							index == 0 -> {
								//if start time does not start with 00:00 and need to create an event
								if (program.startTime != "00:00") {
									// Example: a first programme at 06:00 yields a 00:00–06:00
									// placeholder followed by the programme itself.
									programList.add(
										noProgramFoundEvent(
											"${query["day"]} 00:00:00",
											program.startTimeWithDate,
											"00:00",
											program.startTime,
											channelIndex
										)
									).also {
										program.startTimeInFloat = timeToFloat(program.startTime)
										program.stopTimeInFloat = timeToFloat(program.stopTime)
										program.channelIndex = channelIndex
										programList.add(program)
									}
								} else {
									program.startTimeInFloat = timeToFloat(program.startTime)
									program.stopTimeInFloat = timeToFloat(program.stopTime)
									program.channelIndex = channelIndex
									programList.add(program)
								}
							}


							//if at the last event
							index == channel.programList.size - 1 -> {
								// A channel with a single programme matches the index 0 branch
								// first, so this branch and its trailing 24:00 filler never run
								// for it.
								program.startTimeInFloat = timeToFloat(program.startTime)
								program.stopTimeInFloat = timeToFloat(program.stopTime)

								//the previous event's end time and last event's start time has a gap
								if (program.startTime != channel.programList[index - 1].stopTime) {
									programList.add(
										noProgramFoundEvent(
											channel.programList[index - 1].stopTimeWithDate,
											program.startTimeWithDate,
											channel.programList[index - 1].stopTime,
											program.startTime,
											channelIndex
										)
									)
								}

								// A stop earlier than the start, as with 23:00 to 01:00, means the
								// show runs past midnight; its stop float is clamped to 24:00 and
								// no trailing filler is added.
								if (program.startTimeInFloat > program.stopTimeInFloat) {
									//current date's event end == next date's event start
									program.stopTimeInFloat = timeToFloat("24:00")
									program.startTimeInFloat = timeToFloat(program.startTime)
									program.channelIndex = channelIndex
									programList.add(program)
								} else {
									program.startTimeInFloat = timeToFloat(program.startTime)
									program.stopTimeInFloat = timeToFloat(program.stopTime)
									program.channelIndex = channelIndex
									programList.add(program)
									// The trailing filler runs from the last stop to the day's
									// end; its stopTime string is "00:00", which
									// noProgramFoundEvent turns into a 24:00 float.
									programList.add(
										noProgramFoundEvent(
											program.stopTimeWithDate,
											"${query["day"]} 24:00:00",
											program.stopTime,
											"00:00",
											channelIndex
										)
									)
								}
							}


							//between the first and last event
							else -> {
								//the previous event's end time and current event's start time has a gap
								if (program.startTime !=
									channel.programList[index - 1].stopTime
								) {
									// Gaps are found by exact string comparison: a previous stop
									// of 10:00 and a start of 10:30 insert a 10:00–10:30 filler
									// before this programme.
									programList.add(
										noProgramFoundEvent(
											channel.programList[index - 1].stopTimeWithDate,
											channel.programList[index].startTimeWithDate,
											channel.programList[index - 1].stopTime,
											channel.programList[index].startTime,
											channelIndex
										)
									)
									program.startTimeInFloat = timeToFloat(program.startTime)
									program.stopTimeInFloat = timeToFloat(program.stopTime)
									program.channelIndex = channelIndex
									programList.add(program)
								} else {
									program.startTimeInFloat = timeToFloat(program.startTime)
									program.stopTimeInFloat = timeToFloat(program.stopTime)
									program.channelIndex = channelIndex
									programList.add(program)
								}
							}
						}
					}
				} else {
					// A channel without programmes gets one filler covering the whole day.
					programList.add(
						noProgramFoundEvent(
							"${query["day"]} 00:00:00",
							"${query["day"]} 24:00:00",
							"00:00",
							"24:00",
							channelIndex
						)
					)
				}

				channel.programList = programList
			}
		}catch (e : Exception){
			UtilMethods.logMethod("modifiedEpgList1234_", e)
		}
	}



	/**
	 * Builds the placeholder event; a stopTime of "00:00" is mapped to the 24:00 float so the
	 * filler's interval ends at day's end instead of before its start.
	 */
	private fun noProgramFoundEvent(
		startTimeWithDate : String,
		stopTimeWithDate : String,
		startTime: String,
		stopTime: String,
		channelIndex: Int
	) : LiveEventModel{
		return LiveEventModel(
			id = "-1",
			title = "There is no programme information available.",
			description = "",
			thumbnail = "",
			startTimeWithDate = startTimeWithDate,
			stopTimeWithDate = stopTimeWithDate,
			startTime = startTime,
			stopTime = stopTime,
			geoCountries = "",
			geoStatus = "",
			digitalRights = "",
			reminderId = "",
			startTimeInFloat = timeToFloat(startTime),
			stopTimeInFloat = timeToFloat(if (stopTime == "00:00") "24:00" else stopTime),
			channelIndex = channelIndex
		)
	}


}
