/*
 * Declares the MyBatis mapper for app information: a list query, a single-record query and an
 * image-list query, each taking the same parameter DTO.
 */
package kr.brarolia.protocol.store.appinfo.mapper;

import java.util.List;

import kr.brarolia.protocol.store.appinfo.dto.AppinfoDto;
import kr.brarolia.protocol.store.appinfo.dto.AppinfoListDto;
import kr.brarolia.protocol.store.appinfo.dto.AppinfoParamDto;
import kr.brarolia.protocol.store.appinfo.dto.ImageInfoDto;

public interface AppinfoDao {
	public List<AppinfoListDto> selectAppInfoList(AppinfoParamDto appinfoParamDto);
	public AppinfoDto selectAppInfo(AppinfoParamDto appinfoParamDto);
	public List<ImageInfoDto> selectImageList(AppinfoParamDto appinfoParamDto);
}
