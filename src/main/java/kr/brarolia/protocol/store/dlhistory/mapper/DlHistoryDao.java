/*
 * MyBatis mapper contract whose single insert takes the download request and returns an int.
 */
package kr.brarolia.protocol.store.dlhistory.mapper;

import kr.brarolia.protocol.store.dlhistory.dto.DlHistoryParamDto;

public interface DlHistoryDao {

    int insertDlHistoryInfo(DlHistoryParamDto paramDto);
}
