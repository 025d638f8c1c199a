package kr.brarolia.legacy.extract;

/**
 * 응답 데이터를 파싱해주기 위한 기능을 제공한다.
 * API 별로 응답 형식이 다르기 때문에 API 의 타입에 따라 구현체가 파싱하도록 한다.
 */
public interface IResponseExtractor {
	/**
	 * Turns raw response content into an ExtractItem tree shaped by the extraction rules.
	 */
	ExtractItem extract(String content);
}
