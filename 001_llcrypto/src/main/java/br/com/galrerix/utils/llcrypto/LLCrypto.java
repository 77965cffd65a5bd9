/*
 * Reversibly scrambles text. encrypt looks up each character in a fixed index-to-character table
 * and replaces it with a nine-digit block built from that index and two random numbers; decrypt
 * reads the blocks back into indices and then into characters. Both methods build their own copy
 * of the same table, so a change to one copy must be made in the other or decoding will give
 * different characters. Characters not in the table pass through as a '0' marker followed by the
 * character itself. Output starts with the {LLCrypto} marker, which decrypt checks first. Because
 * of the random parts, the same input gives different output on each call.
 */
package br.com.galrerix.utils.llcrypto;

import java.util.ArrayList;

/**
 * Declared abstract and holding only static methods, so it is called through the class name rather
 * than instantiated directly.
 */
public abstract class LLCrypto {
    

    /**
     * Método responsável por retornar as informações gerais da API, informações essas como versão, data e desenvolvedor.
     * @return <String> LLCrypto Version.
     */
    public static String LLCryptoInfo ()
    {
        return "LLCrypto V1.0, 20-Oct-2011, Developed By Joao Exemplo";
    }
    
    
    /** Método responsável por realizar a criptografia de um campo com base em um determinado parâmetro.
     * @param <String> (qualquer).
     * @return <String> Dados encriptados.
     */
    public static String encrypt(String pwd)
    {
        // decrypt checks for this prefix in the first ten characters, and that length of ten is
        // hard-coded there, so changing the prefix means changing both methods.
        String identificationKey="{LLCrypto}";
        String finalPwd="";
        // The array index is the character's code. Slots 0 to 9 and any unassigned slots stay
        // null, and the search below passes over them because equals(null) returns false.
        String [] tabCod = new String[200];
        
        tabCod[10] = "_";
        tabCod[11] = "+";
        
        tabCod[12] = "1"; tabCod[13] = "2"; tabCod[14] = "3";
        tabCod[15] = "4"; tabCod[16] = "5"; tabCod[17] = "6";
        tabCod[18] = "7"; tabCod[19] = "8"; tabCod[20] = "9";
        tabCod[21] = "0";
        
        tabCod[22] = "q"; tabCod[23] = "w"; tabCod[24] = "e";
        tabCod[25] = "r"; tabCod[26] = "t"; tabCod[27] = "y";
        tabCod[28] = "u"; tabCod[29] = "i"; tabCod[30] = "o";
        tabCod[31] = "p";
        
        tabCod[32] = "´";
        tabCod[33] = "`";
        tabCod[34] = "{";
        tabCod[35] = "[";
        tabCod[36] = "-";
        tabCod[37] = "=";
        tabCod[38] = "§";
        tabCod[39] = "ª";
        
        tabCod[40] = "a"; tabCod[41] = "s"; tabCod[42] = "d";
        tabCod[43] = "f"; tabCod[44] = "g"; tabCod[45] = "h";
        tabCod[46] = "j"; tabCod[47] = "k"; tabCod[48] = "l";
        tabCod[49] = "ç";
        
        tabCod[50] = "~";
        tabCod[51] = "^";
        tabCod[52] = "}";
        tabCod[53] = "]";
        tabCod[54] = "º";
        tabCod[55] = "\\";
        tabCod[56] = "|";
        
        tabCod[57] = "z"; tabCod[58] = "x"; tabCod[59] = "c";
        tabCod[60] = "v"; tabCod[61] = "b"; tabCod[62] = "n";
        tabCod[63] = "m";
        tabCod[64] = "<";
        tabCod[65] = ">";
        tabCod[66] = ",";
        tabCod[67] = ".";
        tabCod[68] = ":";
        tabCod[69] = ";"; 
        tabCod[70] = "?";
        tabCod[71] = "/";
        
        tabCod[72] = "'";
        tabCod[73] = "\"";
        tabCod[74] = "£";
        tabCod[75] = "¢";
        tabCod[76] = "¬";

        tabCod[77] = "!";
        tabCod[78] = "@";
        tabCod[79] = "#";
        tabCod[80] = "$";
        tabCod[81] = "%";
        tabCod[82] = "¨";
        tabCod[83] = "&";
        tabCod[84] = "*";
        tabCod[85] = "(";
        tabCod[86] = ")";

        tabCod[87] = "Q"; tabCod[88] = "W"; tabCod[89] = "E";
        tabCod[90] = "R"; tabCod[91] = "T"; tabCod[92] = "Y";
        tabCod[93] = "U"; tabCod[94] = "I"; tabCod[95] = "O";
        tabCod[96] = "P";  

        tabCod[97] = "A"; tabCod[98] = "S"; tabCod[99] = "D";
        tabCod[100] = "F"; tabCod[101] = "G"; tabCod[102] = "H";
        tabCod[103] = "J"; tabCod[104] = "K"; tabCod[105] = "L";
        tabCod[106] = "Ç";

        tabCod[107] = "Z"; tabCod[108] = "X"; tabCod[109] = "C";
        tabCod[110] = "V"; tabCod[111] = "B"; tabCod[112] = "N";
        tabCod[113] = "M";
        tabCod[114] = "°";
        
        tabCod[115] = "á"; tabCod[116] = "é"; tabCod[117] = "í";
        tabCod[118] = "ó"; tabCod[119] = "ú"; tabCod[120] = "ý";
        tabCod[121] = "Á"; tabCod[122] = "É"; tabCod[123] = "Í";
        tabCod[124] = "Ó"; tabCod[125] = "Ú"; tabCod[126] = "Ý";
        
        tabCod[127] = "à"; tabCod[128] = "è"; tabCod[129] = "ì";
        tabCod[130] = "ò"; tabCod[131] = "ù"; tabCod[132] = "À";
        tabCod[133] = "È"; tabCod[134] = "Ì"; tabCod[135] = "Ò";
        tabCod[136] = "Ù"; tabCod[137] = "â"; tabCod[138] = "ê";
        tabCod[139] = "î"; tabCod[140] = "ô"; tabCod[141] = "û";
        tabCod[142] = "Â"; tabCod[143] = "Ê"; tabCod[145] = "Î";
        tabCod[146] = "Ô"; tabCod[147] = "Û"; tabCod[148] = "ã";
        tabCod[149] = "õ"; tabCod[150] = "Ã"; tabCod[151] = "Õ";
        tabCod[152] = "ñ"; tabCod[153] = "Ñ"; tabCod[154] = "ä";
        tabCod[155] = "ë"; tabCod[156] = "ï"; tabCod[157] = "ö";
        tabCod[158] = "ü"; tabCod[159] = "ÿ"; tabCod[160] = "Ä";
        tabCod[161] = "Ë"; tabCod[162] = "Ï"; tabCod[163] = "Ö";
        tabCod[164] = "Ü";    

        // pwd.length() throws NullPointerException for a null input. An empty input gives empty
        // arrays, so the result is just the prefix, which decrypt turns back into an empty string.
        String [] pwdCod = new String[pwd.length()];
        String [] pwdArray = new String[pwd.length()];
        
        for (int x=0; x < pwd.length(); x++)
        {
            // Each character becomes a one-character String so it can be compared with the String
            // entries of the table.
            pwdArray[x] = pwd.charAt(x)+"";
        }
        
        // Cada caractere da tabela vira: multiplicador (1 dígito) + (chave - índice) * multiplicador (4 dígitos) + chave (4 dígitos).
        // Caracteres fora da tabela são gravados como "0" seguido do próprio caractere.
        for (int x=0; x < pwdArray.length; x++)
        {
            // Linear search starting at 10, the first filled slot. Both branches end the loop by
            // setting y to 1000.
            for (int y=10; y<tabCod.length;y++)
            {
                if(pwdArray[x].equals(tabCod[y])){

                    int secretIndex=0;
                    int key=0;
                    
                    // Math.random() * 799 truncates to 0..798, so key is 1200..1998 and always
                    // four digits.
                    key = (int)(Math.random() * 799) + 1200;
                   
                                
                    int multiplicador=0;
                                  
                    // multiplicador is 1..4, a single non-zero digit, so a block never starts with
                    // 0 and decrypt can tell it apart from a raw character.
                    multiplicador = (int)(Math.random() * 4) + 1;

                    // key - y lies between 1036 (1200 - 164) and 1988 (1998 - 10). Multiplied by
                    // 1..4 it stays between 1036 and 7952, so secretIndex is always exactly four
                    // digits, which the fixed nine-character blocks in decrypt depend on.
                    secretIndex = key - y;
                    secretIndex = secretIndex * multiplicador;
                    
                    // Worked example: "a" is at index 40. With key 1500 and multiplier 3, (1500 -
                    // 40) * 3 = 4380, giving "3" + "4380" + "1500" = "343801500".
                    pwdCod[x] = String.valueOf(multiplicador) + String.valueOf(secretIndex) + String.valueOf(key);
                    
                    y=1000;
                }
                else
                { 
                    // This is reached only after the last slot has been checked without a match,
                    // so the character is not in the table and is kept as is behind a '0' marker.
                    if (y==tabCod.length-1)
                    {
                        pwdCod[x] = "0"+pwdArray[x];
                        y=1000;
                    }
                }
                    
            }
        }
        
        // Blocks are joined in input order. Every position was filled by one of the two branches
        // above, because the search either matches or reaches the last slot.
        for (int n=0;n < pwdCod.length; n++)
        {
             finalPwd=finalPwd+pwdCod[n];
        }
        
        finalPwd=identificationKey+finalPwd;
        return finalPwd;
    } 
    
    /** Método responsável por realizar a descriptografia de um campo com base nas chaves existentes na tabela de códigos.
     * @param <String> (dados encriptados).
     * @return <String> Dados decriptados.
     */
    public static String decrypt(String pwd)
    {
        String finalPwd="";

        // Input shorter than the ten-character prefix, or not starting with it, is returned
        // unchanged, so plain text passes through decrypt as it is.
        if (pwd.length() >= 10)
        {
            if (pwd.substring(0,10).equals("{LLCrypto}"))
            {

                // Must match encrypt's table slot for slot. A character moved in only one copy
                // decodes to a different character.
                String [] tabCod = new String[200];

                tabCod[10] = "_";
                tabCod[11] = "+";

                tabCod[12] = "1"; tabCod[13] = "2"; tabCod[14] = "3";
                tabCod[15] = "4"; tabCod[16] = "5"; tabCod[17] = "6";
                tabCod[18] = "7"; tabCod[19] = "8"; tabCod[20] = "9";
                tabCod[21] = "0";

                tabCod[22] = "q"; tabCod[23] = "w"; tabCod[24] = "e";
                tabCod[25] = "r"; tabCod[26] = "t"; tabCod[27] = "y";
                tabCod[28] = "u"; tabCod[29] = "i"; tabCod[30] = "o";
                tabCod[31] = "p";

                tabCod[32] = "´";
                tabCod[33] = "`";
                tabCod[34] = "{";
                tabCod[35] = "[";
                tabCod[36] = "-";
                tabCod[37] = "=";
                tabCod[38] = "§";
                tabCod[39] = "ª";

                tabCod[40] = "a"; tabCod[41] = "s"; tabCod[42] = "d";
                tabCod[43] = "f"; tabCod[44] = "g"; tabCod[45] = "h";
                tabCod[46] = "j"; tabCod[47] = "k"; tabCod[48] = "l";
                tabCod[49] = "ç";

                tabCod[50] = "~";
                tabCod[51] = "^";
                tabCod[52] = "}";
                tabCod[53] = "]";
                tabCod[54] = "º";
                tabCod[55] = "\\";
                tabCod[56] = "|";

                tabCod[57] = "z"; tabCod[58] = "x"; tabCod[59] = "c";
                tabCod[60] = "v"; tabCod[61] = "b"; tabCod[62] = "n";
                tabCod[63] = "m";
                tabCod[64] = "<";
                tabCod[65] = ">";
                tabCod[66] = ",";
                tabCod[67] = ".";
                tabCod[68] = ":";
                tabCod[69] = ";"; 
                tabCod[70] = "?";
                tabCod[71] = "/";

                tabCod[72] = "'";
                tabCod[73] = "\"";
                tabCod[74] = "£";
                tabCod[75] = "¢";
                tabCod[76] = "¬";

                tabCod[77] = "!";
                tabCod[78] = "@";
                tabCod[79] = "#";
                tabCod[80] = "$";
                tabCod[81] = "%";
                tabCod[82] = "¨";
                tabCod[83] = "&";
                tabCod[84] = "*";
                tabCod[85] = "(";
                tabCod[86] = ")";

                tabCod[87] = "Q"; tabCod[88] = "W"; tabCod[89] = "E";
                tabCod[90] = "R"; tabCod[91] = "T"; tabCod[92] = "Y";
                tabCod[93] = "U"; tabCod[94] = "I"; tabCod[95] = "O";
                tabCod[96] = "P";  

                tabCod[97] = "A"; tabCod[98] = "S"; tabCod[99] = "D";
                tabCod[100] = "F"; tabCod[101] = "G"; tabCod[102] = "H";
                tabCod[103] = "J"; tabCod[104] = "K"; tabCod[105] = "L";
                tabCod[106] = "Ç";

                tabCod[107] = "Z"; tabCod[108] = "X"; tabCod[109] = "C";
                tabCod[110] = "V"; tabCod[111] = "B"; tabCod[112] = "N";
                tabCod[113] = "M";
                tabCod[114] = "°";

                tabCod[115] = "á"; tabCod[116] = "é"; tabCod[117] = "í";
                tabCod[118] = "ó"; tabCod[119] = "ú"; tabCod[120] = "ý";
                tabCod[121] = "Á"; tabCod[122] = "É"; tabCod[123] = "Í";
                tabCod[124] = "Ó"; tabCod[125] = "Ú"; tabCod[126] = "Ý";

                tabCod[127] = "à"; tabCod[128] = "è"; tabCod[129] = "ì";
                tabCod[130] = "ò"; tabCod[131] = "ù"; tabCod[132] = "À";
                tabCod[133] = "È"; tabCod[134] = "Ì"; tabCod[135] = "Ò";
                tabCod[136] = "Ù"; tabCod[137] = "â"; tabCod[138] = "ê";
                tabCod[139] = "î"; tabCod[140] = "ô"; tabCod[141] = "û";
                tabCod[142] = "Â"; tabCod[143] = "Ê"; tabCod[145] = "Î";
                tabCod[146] = "Ô"; tabCod[147] = "Û"; tabCod[148] = "ã";
                tabCod[149] = "õ"; tabCod[150] = "Ã"; tabCod[151] = "Õ";
                tabCod[152] = "ñ"; tabCod[153] = "Ñ"; tabCod[154] = "ä";
                tabCod[155] = "ë"; tabCod[156] = "ï"; tabCod[157] = "ö";
                tabCod[158] = "ü"; tabCod[159] = "ÿ"; tabCod[160] = "Ä";
                tabCod[161] = "Ë"; tabCod[162] = "Ï"; tabCod[163] = "Ö";
                tabCod[164] = "Ü";   

                ArrayList pwdCod = new ArrayList();
                ArrayList pwdArray = new ArrayList();

                // Drops the prefix. What remains is a run of nine-digit blocks and two-character
                // '0' entries.
                pwd=pwd.substring(10,pwd.length());

                for (int x=0; x < pwd.length(); x++)
                {
                    pwdArray.add(pwd.charAt(x)+"");
                }

                // x is advanced inside the body: by 9 for a block and by 2 for a raw character.
                for(int x=0;x<pwdArray.size();)
                {

                        String valor="";

                        // A leading '0' can only be a raw-character marker, since encrypt's
                        // multiplier is 1..4. This also means NumMultiplicador is never zero in
                        // the division below.
                        if (!pwdArray.get(x).equals("0"))
                        {

                            // A trailing block with fewer than nine characters ends decoding, and
                            // that block is dropped.
                            if (x+9 > pwdArray.size()) { break; }

                            String multiplicador=pwdArray.get(x).toString();
                            String secretIndex="";
                            String key="";

                            // Characters 1..4 are secretIndex and characters 5..8 are the key, the
                            // same 1 + 4 + 4 layout that encrypt writes.
                            for(int g=1; g < 5; g++)
                            {
                                secretIndex=secretIndex+pwdArray.get(x+g).toString();
                            }

                            for(int g=5; g < 9; g++)
                            {
                                key=key+pwdArray.get(x+g).toString();
                            }

                            // Integer.parseInt throws NumberFormatException if any of these
                            // characters is not a digit.
                            int NumMultiplicador = Integer.parseInt(multiplicador);
                            int NumSecretIndex = Integer.parseInt(secretIndex);
                            int NumKey = Integer.parseInt(key);
                            // Trace for "343801500": 4380 / 3 = 1460, which is below the key 1500,
                            // so the else branch gives 1500 - 1460 = 40, the index of "a". For
                            // encrypt's output the quotient is always key minus index, which is
                            // smaller than key, so the else branch is the one that recovers the
                            // index.
                            int result = NumSecretIndex / NumMultiplicador;

                            if (result >= NumKey)
                            {
                                result = result-NumKey;
                            }
                            else
                            {
                                result = NumKey - result;
                            }

                            // The index is stored as decimal text, for example "40", to be looked
                            // up in the second pass.
                            valor = String.valueOf(result);

                            pwdCod.add(valor);

                            x=x+9;
                        } 
                        else
                        {
                            // Keeps the '0' marker and the raw character together so the second
                            // pass can recognise the pair.
                            valor=pwdArray.get(x).toString()+pwdArray.get(x+1).toString();

                            pwdCod.add(valor);

                            x=x+2;

                        }

                }

                // Second pass: entries marked with '0' yield their raw character, and the others
                // yield the table entry whose index equals the decoded number.
                for(int x=0; x<pwdCod.size(); x++)
               {

                   for (int j=0; j < tabCod.length; j++)
                   {

                       // Indices decoded from encrypt's output are at least 10 and have no leading
                       // zeros, so only marker entries start with '0'.
                       if (pwdCod.get(x).toString().substring(0,1).equals("0"))
                       {
                           finalPwd = finalPwd + pwdCod.get(x).toString().substring(1,2);
                           break;
                       }
                       else
                       {
                           // Every slot j is compared, but at most one equals the decoded number,
                           // so a valid index appends one character.
                           if (Integer.parseInt(pwdCod.get(x).toString())==j)
                           { 
                              finalPwd=finalPwd+tabCod[j];
                           }
                       }
                   }
               }
            }
            else
                {
               finalPwd=pwd;
                }
        }
        else
        {
            finalPwd=pwd;
        }

        return finalPwd;

    } 

}
