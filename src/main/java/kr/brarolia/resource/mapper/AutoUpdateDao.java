/*
 * Declares the auto-update data lookups, each taking a DTO as its single parameter: a deploy
 * count, deploy and file listings, client notices and one app update record. Notice and app update
 * results come back as string-keyed maps rather than typed DTOs.
 */
package kr.brarolia.resource.mapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.brarolia.resource.dto.MobSvcDto;
import kr.brarolia.resource.dto.ResourceFileDto;
import kr.brarolia.resource.dto.ResourceFileListDto;
import kr.brarolia.resource.dto.ResourceNoticeDto;

public interface AutoUpdateDao {

	public Integer ChkResDeployCnt(final MobSvcDto param);
	public List<MobSvcDto> GetResDeploy(final MobSvcDto param);
	public List<ResourceFileDto> GetResDepoyFileAttach(final ResourceFileDto param);
	public List<ResourceFileListDto> GetResDepoyDetail(final ResourceFileListDto param);
	public List<HashMap<String, Object>> GetClientNoticeList(final ResourceNoticeDto param);
	public Map<String, Object> GetClientNotice(final ResourceNoticeDto param);
	public HashMap<String, Object> GetAppUpdateList(final MobSvcDto param);
}
