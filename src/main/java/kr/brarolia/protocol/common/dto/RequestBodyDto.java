package kr.brarolia.protocol.common.dto;

/**
 * Superclass of the request parameter DTOs that CommonController.BindValue fills from the request
 * head and body.
 */
public class RequestBodyDto {
}
