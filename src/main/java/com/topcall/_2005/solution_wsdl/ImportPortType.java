package com.topcall._2005.solution_wsdl;

import javax.jws.WebService;

/**
 * Service endpoint interface of the KIC import service.
 */
@WebService(name = "importPortType", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public interface ImportPortType {
}
