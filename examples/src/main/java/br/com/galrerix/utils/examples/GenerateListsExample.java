package br.com.galrerix.utils.examples;

import br.com.galrerix.utils.oracleretailreports.GenerateLists;

import java.util.ArrayList;

/**
 * Arguments: type siglaService nivelSeguranca. Prints each entry of the code/description list, one a line.
 */
public class GenerateListsExample {

	//---------------------------------------------------------------------------------------------------
	public static void main(String[] args) throws Exception {
		ArrayList list = GenerateLists.getCodeAndDescriptionList(args[0], args[1], args[2]);
		for (int i=0; i<list.size(); i++) {
			System.out.println(list.get(i));
		}
	}

}
