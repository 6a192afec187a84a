/*
 * Holds two shared constants read statically: a table of 36 hexadecimal strings and an integer
 * limit of 5.
 */
package com.rennevan.microchipmonsters;

public class RogueData {

	/**
	 * Final fixes only the array reference, not its contents; entries are read by position, with
	 * valid indexes 0 to 35.
	 */
	public static final String sSeeds[] =
		{"d61a83cf978afe3c",
		 "e7e494517ae9cc40",
		 "4149fe1132f1b444",
		 "1974d1a9ccd049eb",
		 "c2522a4728fbbfda",
		 "6b3ffe9e5f666fe0",
		 "9c522e594fa7f6c1",
		 "801ca1b8502674e5",
		 "446c9b1d585f8f93",
		 "83a2e04e88ed904e",
		 "612407116d59b9a3",
		 "46c1d1c874a9bb11",
		 "fd4ade09b026515",
		 "1c245c2703669ac8",
		 "5d570f925b521fcd",
		 "37b6266d799fe17c",
		 "9747b19e6f142646",
		 "272b8d88aa3aaa7b",
		 "2ba64aa0aeb54590",
		 "9b511533555b96b9",
		 "b413a305bbce170d",
		 "ef8c245a86c756ef",
		 "89e17a0a5ad8f8d8",
		 "38e6c18a533ebded",
		 "cc2d61bedda5e97b",
		 "32e4d060a4a8dff9",
		 "32e4d060a4a8dff9",
		 "7801cdd9ac572315",
		 "4cf3f4deb547b080",
		 "1cebb28e876ad74d",
		 "7824f6cff02bc120",
		 "4546e0fd832f2d88",
		 "97e66d1e8e281a07",
		 "1087a5e139b63c96",
		 "d37760b9a3951237",
		 "643fd331d200e493"};

	/**
	 * A compile-time constant, so the value 5 is copied into each class that reads it.
	 */
	public final static int FREE_ROGUE_LIMIT = 5;
	
}
